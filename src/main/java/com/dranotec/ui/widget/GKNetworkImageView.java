/*
 * Extends Volley's NetworkImageView so that a bitmap passed to setImageBitmap fades in with the
 * alpha_image animation when the view is wider than MIN_ANIMATION_WIDTH. The URL and resource
 * setters pass straight to the parent, and every constructor calls init.
 */
package com.dranotec.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranotec.R;
import com.dranotec.utils.DisplayManager;
import com.dranotec.utils.Utility;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class GKNetworkImageView extends NetworkImageView {

    // Images narrower than this are shown without the fade-in animation.
    private static  final float MIN_ANIMATION_WIDTH = Utility.Densitys.dip2px(DisplayManager.instance().getDisplayMetrics().density,40);

    public GKNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GKNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GKNetworkImageView(Context context) {
        super(context);
        init();
    }

    public void setNeedResetImageRes(boolean b) {

    }

    public void init() {

    }


    @Override
    public void setImageUrl(String url, ImageLoader loader) {
        super.setImageUrl(url, loader);

    }
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // getWidth is 0 until layout, so a bitmap set before the view is measured appears without
        // the fade.
        int width = getWidth();
        // MIN_ANIMATION_WIDTH is computed once, when the class loads, from DisplayManager's
        // density, so DisplayManager must be ready before this class is first used.
        if(width > MIN_ANIMATION_WIDTH){
            Animation mAnimationSet = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_image);
            startAnimation(mAnimationSet);
        }

    }

}
