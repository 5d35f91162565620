/*
 * Shows a user's posted entities in a grid: the base list fragment receives a UserPosted model
 * keyed by the user's id plus the grid layout, and this class supplies the per-item layout.
 */
package com.dranotec.ui.user;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dranotec.R;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.User.User;
import com.dranotec.models.User.sub.UserPosted;
import com.dranotec.ui.main.BaseEntitiesListFragment;

import java.util.Observer;

public class PostedEntityFragment extends BaseEntitiesListFragment implements Observer {

    private final User mUser;

    public PostedEntityFragment(LinearLayout tabParent, User user) {
        super(new UserPosted(user.getId()), R.layout.user_sub_entities_grid);
        mUser = user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setItemResource() {
        return R.layout.user_sub_entities_item;
    }

    @Override
    public void onRefresh(BaseRefreshEntity model) {
        super.onRefresh(model);
        // Runs after the base refresh so the held user is refreshed too; load-more follows the
        // same order.
        mUser.refresh(null);
    }

    @Override
    public void onLoadmore(BaseRefreshEntity model) {
        super.onLoadmore(model);
        mUser.loadmore(null);
    }
}
