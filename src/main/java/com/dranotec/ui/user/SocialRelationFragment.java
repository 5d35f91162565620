/*
 * Shows one user's fans or followed users in a refreshable grid and lets the viewer open a profile
 * or toggle following. A static factory picks the Fans or Following model from the type code
 * before the base constructor runs, and the adapter reads rows straight from that model. Once the
 * grid view is finished, the title is built from the cached user's counters, which needs
 * setActionBar to have stored the action bar first. Tapping a cell opens a two-choice dialog.
 */
package com.dranotec.ui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.User.Fans;
import com.dranotec.models.User.Following;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserList;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.GKToast;
import com.dranotec.utils.Utility;

class SocialRelationFragment extends BaseRefreshFragment {

    /**
     * The user whose relations are listed; also the key used to find the cached user for the
     * title.
     */
    protected long uid = -1;

    protected final UserList mUserList;
    /**
     * Set by setActionBar and read in onAdapterViewFinish.
     */
    private ActionBar mActionbar;
    private BaseActivity mBaseActivity;

    public SocialRelationFragment(Long uid, int type) {
        // setModel is static because the model must exist before super is called; mUserList then
        // views that same model as a UserList.
        super(setModel(uid, type), R.layout.social_grid);
        this.uid = uid;
        this.mUserList = (UserList) this.mModel;
    }

    // type 1 lists fans, type 2 lists followed users
    private static BaseRefreshEntity setModel(Long uid, int type) {

        UserList mUserList = null;

        // Type codes other than fans or following leave the result null.
        switch (type) {
            case UserList.TYPE_FANS:
                mUserList = new Fans(uid);
                break;
            case UserList.TYPE_FOLLOWING:
                mUserList = new Following(uid);
                break;
            default:
                break;
        }
        return mUserList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = (BaseActivity) this.getActivity();
    }

    @Override
    public void setActionBar(Activity activity) {
        final BaseActivity ba = (BaseActivity) activity;
        mActionbar = ba.getSupportActionBar();
    }

    @Override
    public void onAdapterViewFinish(final View v) {
        super.onAdapterViewFinish(v);
        // The user must already be cached in UserCenter; its counters supply the title.
        final User user = UserCenter.instance().getEntityById(uid);
        Utility.Assert(user != null);

        final long count = mUserList instanceof Fans ? user.getFans() : user.getFollowings();
        // The title is the list's label followed by the count, e.g. a fans list for a user with 12
        // fans reads label(12).
        this.mActionbar.setTitle(String.format("%s(%s)", mUserList instanceof Fans ? "粉丝" : "正在关注", count));

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the list's pull-to-refresh header; getItemAtPosition skips it.
                User user = (User) parent.getItemAtPosition(position);
                onCoverClicked(user);
            }
        });
    }

    @Override
    protected BaseAdapter setGridAdapter() {
        return new UserListAdapter();
    }

    @Override
    public void onRefresh(BaseRefreshEntity entity) {
        // Refresh and load-more go straight to the model with no response handler.
        entity.refresh(null);
    }

    @Override
    public void onLoadmore(BaseRefreshEntity entity) {
        entity.loadmore(null);
    }

    private void onCoverClicked(final User user) {
        // The second label reflects the current relation: unfollow if already followed, follow
        // otherwise.
        String items[] = {"查看资料", user.isFollowedRelation() ? "取消关注" : "关注"};
        Utility.Dialog.confirmListAction(mBaseActivity, "", items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the chosen item's index: 0 opens the profile, 1 toggles following.
                switch (which) {
                    case 0:
                        openUser(user.getId());
                        break;
                    case 1:
                        following(user);
                        break;
                    default:
                        break;
                }
            }
        }, true);
    }

    private void openUser(Long uid) {
        mBaseActivity.openUser(uid);
        GoogleAnalytic.instance().onEvent("打开用户", "从粉丝 关注列表中");
    }

    private void following(final User user) {
        final Account account = Account.Instance();
        // When the viewer is not signed in, a toast is shown and no request is made.
        if (!account.isSignedIn()) {
            GKToast.makeText(mBaseActivity, "登录后才能操作", Toast.LENGTH_SHORT).show();
        } else {
            user.toggleFollowing(new GKResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Object response) {
                    // The relation is read after the toggle responds, so the message matches
                    // whatever state the user object reports at that point.
                    String message = user.isFollowedRelation() ? "关注成功" : "取消关注";
                    GKToast.makeText(mBaseActivity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public boolean onFailure(int statusCode, Throwable error) {
                    return false;
                }
            });
        }
    }

    class UserListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mUserList.count();
        }

        @Override
        public Object getItem(int position) {
            return mUserList.getEntity(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so the same id can name a different user after a
            // refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; every field and listener is bound again below,
            // so a reused view shows no stale row.
            View root = convertView != null ? convertView : View.inflate(parent.getContext(), R.layout.social_item, null);
            final User user = mUserList.getEntity(position);

            GKNetworkImageView image = (GKNetworkImageView) root.findViewById(R.id.avatar);
            TextView nickname = (TextView) root.findViewById(R.id.nickname);
            TextView discription = (TextView) root.findViewById(R.id.discription);

            image.setImageUrl(user.getAvatarLargeURL(), ImageCacheManager.instance().getImageLoader());
            // Tapping the avatar opens the profile directly, skipping the follow dialog that a
            // cell tap raises.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(user.getId());
                }
            });
            nickname.setText(user.getNickname());
            discription.setText(user.getBio());

            int type = mUserList.getType();
            switch (type) {
                default:
                    break;
            }
            return root;
        }

        public int[] setMenuAction() {
            int menuItems[] = {};
            return menuItems;
        }
    }
}
