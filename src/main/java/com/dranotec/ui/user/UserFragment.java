/*
 * Shows one user's profile: a header filled from a User model and three child tabs (likes, notes,
 * tags) that take turns in one container. The fragment observes the User from construction until
 * onDestroy, and redraws the header when a refresh-status notification reports false.
 * Pull-to-refresh, refresh() and loadmore() each act on the user model first and then on whichever
 * child tab mCurrentIndex selects. A tab click travels from GKTabContain through its listener into
 * setCurrentFragment, which records the index, logs an analytics event and swaps in that child
 * fragment.
 */
package com.dranotec.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserList;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.ui.widget.GKTabContain;
import com.dranotec.utils.GKToast;
import com.dranotec.utils.LOG;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class UserFragment extends BaseFragment implements Observer,PullToRefreshBase.OnRefreshListener<View> {

    public static final String DATA_USER_ID = "data_user_id";
    /**
     * One format string per tab, in the same order as the tab ids in initTabs and the fragments
     * built in onCreateView; each %s takes a count, so "喜爱 %s" with 0 gives "喜爱 0".
     */
    private static final String[] TAB_TITLES = new String[]{"喜爱 %s", "点评 %s","标签 %s"};

    private static final String MESSAGE_GETTED_USER = "UserFragment get user %s  user_id:%s";

    private User user;

    /**
     * Index into mFragments and the tabs, from 0 to 2; it is kept across onCreateView calls on the
     * same instance, and onCreateView reopens that tab.
     */
    private int mCurrentIndex = 0;

    /**
     * Null until onCreateView runs, which is why onRefresh and onLoadMore check it.
     */
    private BaseFragment[] mFragments;

    private TextView nickname;
    private TextView following;
    private TextView fans;

    private TextView signature;
    private ImageView gender;

    private GKNetworkImageView cover;
    private TextView action;
    private GKTabContain mTab;
    /**
     * Looks the user up by id in UserCenter and subscribes to it, so the lookup must yield a User
     * for this id.
     */
    public UserFragment(Long user_id,boolean managerActionBarItems) {
        this.user = UserCenter.instance().getEntityById(user_id);
        this.user.addObserver(this);
        LOG.i("dranotec.ui", String.format(MESSAGE_GETTED_USER, user, user_id));
    }
    public UserFragment(Long user_id) {
        this(user_id, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Pulling the refresh container, wired on the next line, calls
        // onRefresh(PullToRefreshBase) below.
        View view = View.inflate(container.getContext(), R.layout.user_main, null);
        ((PullToRefreshBase) view.findViewById(R.id.refresh)).setOnRefreshListener(this);
        View userPanel = view.findViewById(R.id.user);
        cover = (GKNetworkImageView) userPanel.findViewById(R.id.avatar);
        cover.setNeedResetImageRes(false);

        nickname = (TextView) userPanel.findViewById(R.id.nickname);

        following = (TextView) userPanel.findViewById(R.id.fllowing);
        fans = (TextView) userPanel.findViewById(R.id.fans);

        signature = (TextView) userPanel.findViewById(R.id.signature);
        gender = (ImageView) userPanel.findViewById(R.id.gender);
        action = (TextView) userPanel.findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the toast and the label are chosen from the state after the toggle.
                // If the user is now followed, the toast reads "关注成功" and the label becomes
                // "取消关注"; otherwise the toast reads "取消关注" and the label "关注". On failure nothing
                // on screen changes.
                if (user != null) {
                    GKResponseHandler handler = new GKResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Object result) {
                            String message = user.isFollowedRelation() ? "关注成功" : "取消关注";
                            GKToast.makeText(getActivity(), String.format("%s", message),
                                    Toast.LENGTH_SHORT).show();
                            action.setText(user.isFollowedRelation() ? "取消关注" : "关注");
                        }

                        @Override
                        public boolean onFailure(int statusCode, Throwable error) {
                            return false;
                        }
                    };

                    user.toggleFollowing(handler);
                }
            }
        });
        // Hides the follow button when the signed-in account views its own profile; when no one is
        // signed in, the button stays.
        if(Account.Instance().isSignedIn()){
            User meUser = Account.Instance().getMe();
            if(meUser.equals(user)){
                action.setVisibility(View.GONE);
            }
        }
        // Order matches TAB_TITLES and the ids in initTabs; all three tabs share this user model.
        BaseFragment[] fragments = new BaseFragment[]{new LikedFragment(user),new PostNoteFragment(user),new TagFragment(user)};
        mFragments = fragments;

        // initTabs already selects tab 0 through the tab listener, which calls
        // setCurrentFragment(0), so mFragments must be assigned before it. adapterUserInfo needs
        // mTab, so it has to follow initTabs. The last call then shows whichever tab mCurrentIndex
        // holds.
        View v = view.findViewById(R.id.tabs);
        initTabs(v);
        adapterUserInfo();
        setCurrentFragment(mCurrentIndex);


        return view;
    }
    private void initTabs(View v) {
        int[] res = new int[]{R.id.liked, R.id.noted,R.id.tags};
        // Titles start with zero counts; adapterUserInfo puts in the model's counts right after.
        String[] titles = new String[]{String.format(TAB_TITLES[0],0), String
                .format(TAB_TITLES[1],0),String.format(TAB_TITLES[2],0)};
        mTab = new GKTabContain(res, v, titles, 0, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setCurrentFragment(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // setIndex also fires the listener, so this call puts the first child fragment on screen.
        mTab.setIndex(0);
    }
    /**
     * Copies the user model into the header views and tab titles; runs once per view creation and
     * again from update when a refresh reports false.
     */
    private void adapterUserInfo() {
        String[] titles = new String[]{String.format(TAB_TITLES[0],user.getLikedCount()), String
                .format(TAB_TITLES[1],user.getPostEntityNotes()),String.format(TAB_TITLES[2],user.getTags())};
        mTab.updateTitle(titles);

        String url = user.getAvatarLargeURL();
        if (cover != null)
            cover.setImageUrl(url, ImageCacheManager.instance().getImageLoader());
        nickname.setText(user.getNickname());
        following.setText(String.format("%s 关注",user.getFollowings()));
        // Relation screens open through the host, so the host activity must be a BaseActivity.
        final BaseActivity ba = (BaseActivity) getActivity();
        following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenter.instance().saveToCenter(user);
                ba.openSocialRelation(user.getId(),UserList.TYPE_FOLLOWING);
            }
        });
        fans.setText(String.format("%s 粉丝",user.getFans()));
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenter.instance().saveToCenter(user);
                ba.openSocialRelation(user.getId(),UserList.TYPE_FANS);
            }
        });
        signature.setText(String.format("%s",user.getBio()));
        String status = user.isFollowedRelation() ? "取消关注" : "关注";
        action.setText(status);
        String  genderComment = user.getGender();
        // -1 means "no icon": "M" picks the male icon, "F" the female one, and any other value,
        // null included, leaves the image as it was.
        int res = -1;


        if("M".equals(genderComment))
            res = R.drawable.icon_male;
        else if("F".equals(genderComment))
            res = R.drawable.icon_famale;
        if(res != -1){
            gender.setImageResource(res);
        }
    }


    /**
     * Each switch logs the raw title template, for example "点评 %s" rather than the counted title,
     * as the analytics label. commit only schedules the replace, while refresh is called on the
     * fragment object straight away.
     */
    private void setCurrentFragment(int i) {
        String action = TAB_TITLES[i];
        GoogleAnalytic.instance().onEvent("个人页面TAB切换",action);
        mCurrentIndex = i;
        BaseFragment fragment = mFragments[i];

        FragmentManager m = getChildFragmentManager();
        FragmentTransaction t = m.beginTransaction();
        t.replace(R.id.myrealtabcontent,fragment);
        t.commit();

        fragment.refresh();
    }

    @Override
    public void update(Observable observable, Object data) {
        LOG.d("dranotec.ui",
                String.format("Observer update %s with data %s %s", getClass().getName(), data, this.user));

        // data is expected to be a HashMap. Only a map whose KEY_REFRESH_STATUS entry is false
        // redraws the header; a true value or a map without that key changes nothing.
        HashMap<String,Object> objectHashMap = (HashMap)data;
        if(objectHashMap.containsKey(BaseRefreshEntity.KEY_REFRESH_STATUS)){
            boolean status = (boolean)objectHashMap.get(BaseRefreshEntity.KEY_REFRESH_STATUS);
            if (status == false){
                adapterUserInfo();
            }
        }
    }


    @Override
    public void setActionBar(Activity activity) {
        super.setActionBar(activity);
    }

    /**
     * Refreshes the model with no response handler, then the visible tab; before onCreateView no
     * tab exists, so only the model refreshes.
     */
    public void onRefresh(BaseRefreshEntity model) {
        model.refresh(null);
        if(mFragments != null){
            BaseFragment mFragment = mFragments[mCurrentIndex];
            mFragment.refresh();
        }
    }

    /**
     * Same pattern for paging: loads more on the model, then on the visible tab.
     */
    public void onLoadMore(BaseRefreshEntity model) {
        model.loadmore(null);
        if(mFragments!=null){
            BaseFragment mFragment = mFragments[mCurrentIndex];
            mFragment.loadmore();
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<View> refreshView) {
        // Completion is signaled as soon as refresh() returns; no response handler ties the
        // indicator to arriving data.
        refresh();
        refreshView.onRefreshComplete();
    }

    @Override
    public void refresh() {
        super.refresh();
        onRefresh(this.user);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscription in the constructor, so the user model stops calling update
        // on this destroyed fragment.
        this.user.deleteObserver(this);
    }

    @Override
    public void loadmore() {
        super.loadmore();
        onLoadMore(this.user);
    }
}
