/*
 * Shows a user's liked entities as a three-column grid of square cells, backed by a UserLiked
 * model for that user's id. The base list fragment drives loading and clicks; this class supplies
 * the cell size and tags click analytics with the user.
 */
package com.dranotec.ui.user;

import android.app.Activity;

import com.dranotec.R;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.User.User;
import com.dranotec.models.User.sub.UserLiked;
import com.dranotec.ui.main.BaseListFragment;
import com.dranotec.ui.main.ItemResouce;
import com.dranotec.utils.DisplayManager;
import com.dranotec.utils.Utility;

import java.util.Observer;

public class LikedFragment extends BaseListFragment implements Observer {

    private final User mUser;

    public LikedFragment(User user) {
        super(new UserLiked(user.getId()), R.layout.user_sub_entities_grid);
        mUser = user;
    }

    @Override
    protected ItemResouce setItemResource() {
        final Activity context = getActivity();
        // Three columns with four 5dp gaps: at 1080px width and 15px per gap, (1080 - 60) / 3 =
        // 340px per cell, used for both width and height.
        final float width = (DisplayManager.instance().getDisplayWidth() - 4.0f * Utility.Densitys.dip2px(context, 5.0f)) / 3f;
        final int height = (int) width;
        return new ItemResouce(R.layout.user_sub_entities_item, height, height);
    }

    @Override
    public void onRefresh(BaseRefreshEntity entity) {
        super.onRefresh(entity);
    }

    @Override
    public void onLoadmore(BaseRefreshEntity entity) {
        super.onLoadmore(entity);
    }

    @Override
    protected void analyticEntityClick() {
        // Produces a tag such as USER_42_LIKE, set before the base click handling runs.
        Utility.Information.setPreview(String.format("USER_%s_%s", mUser.getId(), "LIKE"));
        super.analyticEntityClick();
    }
}
