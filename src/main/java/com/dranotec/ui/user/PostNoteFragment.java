/*
 * Lists the notes a user has posted, backed by a UserNoted model for that user's id, in a grid
 * laid out by BaseListFragment. Cells take the size their layout gives them. Refresh and load-more
 * go straight to the model with no callback. The grid fills its parent, with horizontal padding
 * read from a dimension resource.
 */
package com.dranotec.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.dranotec.R;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.User.User;
import com.dranotec.models.User.sub.UserNoted;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.main.BaseListFragment;
import com.dranotec.ui.main.ItemResouce;
import com.dranotec.utils.Utility;

public class PostNoteFragment extends BaseListFragment {

    protected final UserNoted mNotedList = (UserNoted) this.mModel;
    private final User mUser;

    public PostNoteFragment(User user) {
        super(new UserNoted(user.getId()), R.layout.user_sub_note_grid);
        mUser = user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = (BaseActivity) getActivity();
    }

    @Override
    protected ItemResouce setItemResource() {
        return new ItemResouce(R.layout.event_item_posted_note);
    }

    @Override
    public void onRefresh(BaseRefreshEntity entity) {
        entity.refresh(null);
    }

    @Override
    public void onLoadmore(BaseRefreshEntity entity) {
        entity.loadmore(null);
    }

    @Override
    protected void analyticEntityClick() {
        // Produces a tag such as USER_42_NOTE, set before the base click handling runs.
        Utility.Information.setPreview(String.format("USER_%s_%s", mUser.getId(), "NOTE"));
        super.analyticEntityClick();
    }

    @Override
    protected void onSetGridViewMargin(AbsListView mGridView) {
        if (mGridView != null) {
            Context context = mGridView.getContext();
            // getDimension returns pixels as a float; the cast truncates to whole pixels.
            int mLeft = (int) context.getResources().getDimension(R.dimen.note_abslistview_margin_left);
            int mRight = (int) context.getResources().getDimension(R.dimen.note_abslistview_margin_left);

            FrameLayout.LayoutParams mGridViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

            mGridView.setLayoutParams(mGridViewLayoutParams);
            mGridView.setPadding(mLeft, 0, mRight, 0);
            // Draws the scrollbar at the view's edge over the padding, without taking layout
            // space.
            mGridView.setScrollBarStyle(AbsListView.SCROLLBARS_OUTSIDE_OVERLAY);
        }
    }
}
