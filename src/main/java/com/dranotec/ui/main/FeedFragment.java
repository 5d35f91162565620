/*
 * Shows the social feed in two tabs, friends and everyone, over a Feed model. Selecting a tab sets
 * the model's scale and a fresh timestamp, then refreshes only while an account is signed in.
 * Items use the posted-note layout, and the list gets horizontal padding with its scrollbars drawn
 * at the outer edge.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dranotec.R;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Entity.Feed;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKTabContain;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.Utility;

public class FeedFragment extends BaseListFragment{
    
    /**
     * Field initializers run after the super constructor returns, so this cast reads whatever the
     * super constructor left in mModel.
     */
    protected Feed feed = (Feed) mModel;
    GKTabContain mTab;
    
    public FeedFragment() {
        super(new Feed(), R.layout.feed);
        
    }
    
    
    @Override
    public void onAdapterViewFinish(View view) {
        super.onAdapterViewFinish(view);
        
        // 初始化头
        int[] res = {R.id.feed_tab_friend, R.id.feed_tab_all};
        String[] titles = {String.format(getResources().getString(R.string.feed_tab_tltle_friend)), 
                String.format(getResources().getString(R.string.feed_tab_tltle_all))
        };
        mTab = new GKTabContain(res, view, titles, 0, new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                setFeedType(position);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Index 0 is the friend tab.
        mTab.setIndex(0);
    }

    @Override
    public void setActionBar(Activity activity) {
        BaseActivity ba = (BaseActivity) activity;
        Utility.Widget.adapterCustomActionBar(ba, ba.getSupportActionBar(), "动态");
    }

    public void setFeedType(int index) {
        // Index 1 selects all, and 0 or any other index selects friend; each switch also stamps
        // the model with the current time.
        String scale = index ==1 ? "all" : "friend";
        feed.setScale(scale).setTimestamp(DateUtil.getTimestamp());
        // Signed out, the page loads once signed in (MainActivity.update): no login prompt at start.
        if (Account.Instance().isSignedIn()) refresh();
    }

    @Override
    protected void analyticEntityClick() {
        String scale = feed.getScale();
        String s = "";
        s = "friend".equals(feed.getScale()) ? "FRIEND" : s;
        // The friend tab yields FEED_FRIEND and the all tab yields FEED_SOCIAL.
        s =  "all".equals(scale) ? "SOCIAL" : s;
        Utility.Information.setPreview(String.format("FEED_%s", s));

        super.analyticEntityClick();
    }


    @Override
    protected ItemResouce setItemResource() {
        return new ItemResouce(R.layout.event_item_posted_note);
    }

    @Override
    protected void onSetGridViewMargin(AbsListView absListView) {
        if (absListView == null)
            return;

        Context context = absListView.getContext();
        // getDimension returns pixels as a float, and the cast truncates it, so 12.7 px gives 12
        // px of padding on each side.
        float px = context.getResources().getDimension(R.dimen.note_abslistview_margin_left);

        int padding = (int) px;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        absListView.setLayoutParams(params);

        absListView.setPadding(padding, 0, padding, 0);
        // Outside-overlay scrollbars sit at the view's edge over the padding instead of inside the
        // content area.
        absListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

    }

   

}
