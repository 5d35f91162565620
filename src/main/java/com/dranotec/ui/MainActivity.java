/*
 * Hosts the main screen: a pager of four fragment pages (home, search, feed, messages) driven by a
 * sliding side menu. Menu taps and restored state go through setCurrentIndex, which asks checkSign
 * whether the target page needs a signed-in account and switches the pager only once that check
 * allows it. Page fragments are looked up in the fragment manager first, then in the mFragments
 * cache, then built by reflection from mFragmentClassArray. The activity observes the Account
 * singleton from onCreate to onDestroy and reacts to sign-in changes by refreshing the menu and
 * pages. Pressing back twice within three seconds exits.
 */
package com.dranotec.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.models.Account.Account;
import com.dranotec.models.User.User;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;
import com.dranotec.ui.base.BaseMenuFragment;
import com.dranotec.ui.base.MenuFragment;
import com.dranotec.ui.main.FeedFragment;
import com.dranotec.ui.main.HomeFragment;
import com.dranotec.ui.main.MessageFragment;
import com.dranotec.ui.main.SearchFragment;
import com.dranotec.ui.widget.GKViewPager;
import com.dranotec.utils.LOG;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements Observer {

    /**
     * Page indices in the pager; they match positions in mFragmentClassArray, and menu rows 1 to 4
     * are these values plus one.
     */
    static final int MENU_INDEX_HOME = 0;
    static final int MENU_INDEX_SEARCH = 1;
    static final int MENU_INDEX_FEED = 2;
    static final int MENU_INDEX_MESSAGE = 3;
    private static final int DEFAULT_INDEX = MENU_INDEX_HOME;
    /**
     * Back presses since the last reset: at 0 the next press only warns, at 1 it exits. Reset by
     * onResume and by the timer in onKeyDown.
     */
    private int keyBackClickCount = 0;
    private final int[] mSlidingMenuIcons = new int[]{
            R.drawable.icon_menu_selection, R.drawable.icon_menu_hot, R.drawable.icon_menu_event, R.drawable.icon_menu_message, R.drawable.icon_menu_feedback};
    /**
     * Order must match the MENU_INDEX_* constants, since getFragment instantiates
     * mFragmentClassArray[index] for a page index.
     */
    private final Class<?>[] mFragmentClassArray = {HomeFragment.class, SearchFragment.class, FeedFragment.class, MessageFragment.class};
    private FragmentManager mFragmentManager;
    private AppSectionsPagerAdapter mPagerAdapter;
    private GKViewPager mViewPager;
    private String[] mSlidingMenuTitles;
    /**
     * -1 means no page is shown yet, so the first setCurrentIndex call never takes the same-index
     * shortcut and always runs the sign check.
     */
    private int mCurrentIndex = -1;
    private MenuFragment mMenuFragment;
    private BaseFragment[] mFragments;

    /**
     * Fills mFragments for the pager adapter. The array is replaced before the loop, so each slot
     * is either found by tag in the fragment manager (after recreation) or newly instantiated; a
     * slot stays null if reflection fails.
     */
    private BaseFragment[] getAllFragment() {
        int count = mFragmentClassArray.length;
        mFragments = new BaseFragment[count];
        for (int n = 0; n < count; ++n) {
            mFragments[n] = getFragment(n);
        }
        return mFragments;
    }

    public void showOrHidenMenu() {
        getSlidingMenu().showMenu();
    }

    @Override
    protected BaseMenuFragment onPostSlidingMenu() {

        mSlidingMenuTitles = getResources().getStringArray(R.array.main_tabs_array);
        // Menu row clicks clear that row's tip first. Row 0 opens the user's page when already
        // signed in, row 5 opens the feedback screen, and any other row N selects pager page N -
        // 1; for example, row 3 shows page 2 (MENU_INDEX_FEED).
        mMenuFragment = new MenuFragment(mSlidingMenuIcons, mSlidingMenuTitles, this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                mMenuFragment.clearTip(index);
                switch (index) {
                    case 0:
                        // checkSign(listener) checks against MENU_INDEX_FEED, so it always takes
                        // the sign-in path. forceLogin is true only when the account was already
                        // signed in, so a fresh sign-in through the prompt does not open the
                        // profile.
                        checkSign(new NewSignCheckListener() {
                            @Override
                            public void onUnsigned() {
                            }

                            @Override
                            public void onSigned(User user, boolean forceLogin) {
                                if (forceLogin) {
                                    openUser(user.getId());
                                }
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onUnnecessary() {
                            }
                        });
                        break;
                    case 5:
                        FeedbackAgent agent = new FeedbackAgent(MainActivity.this);
                        agent.startFeedbackActivity();
                        break;
                    default:
                        setCurrentIndex(index - 1, true);

                        break;
                }
            }
        });
        return mMenuFragment;
    }

    /**
     * Lets the current page configure the action bar; mCurrentIndex must already hold a valid page
     * index.
     */
    protected void onPostContentActionBar() {
        BaseFragment bf = getFragment(mCurrentIndex);
        bf.setActionBar(this);
    }

    /**
     * Lookup order: the fragment already attached by the pager under the tag
     * "android:switcher:<pager id>:<index>", then the cached mFragments entry, then a new instance
     * from mFragmentClassArray. Returns null if reflection throws, and the exception is only
     * logged.
     */
    private BaseFragment getFragment(int index) {
        BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentByTag(String.format("android:switcher:%s:%s", R.id.pager, index));
        if (fragment == null) {
            // 先从缓存中查找对象 then 再创建对象
            fragment = mFragments[index];
            if (fragment == null)
                try {
                    fragment = (BaseFragment) mFragmentClassArray[index].newInstance();
                } catch (java.lang.InstantiationException e) {
                    LOG.e("dranotec.ui", e);
                } catch (IllegalAccessException e) {
                    LOG.e("dranotec.ui", e);
                }
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragmentManager = getSupportFragmentManager();
        // getAllFragment reads mFragmentManager, so the manager must be assigned first.
        mPagerAdapter = new AppSectionsPagerAdapter(mFragmentManager, getAllFragment());

        mViewPager = (GKViewPager) findViewById(R.id.pager);
        // Keeps all four pages alive off screen, so switching pages does not destroy them and
        // getFragment's tag lookup keeps finding them.
        mViewPager.setOffscreenPageLimit(mFragmentClassArray.length);
        mViewPager.setAdapter(mPagerAdapter);
        // Restores the page saved in onSaveInstanceState, or home otherwise. Because mCurrentIndex
        // is still -1, this always goes through checkSign, so a restored feed or message page
        // prompts for sign-in when the account is signed out.
        setCurrentIndex(savedInstanceState == null ? DEFAULT_INDEX : savedInstanceState.getInt("saved_index"), true);

        // Paired with deleteObserver in onDestroy; update() receives the sign-in changes.
        Account.Instance().addObserver(this);
        UmengUpdateAgent.update(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("saved_index", mCurrentIndex);
    }

    /**
     * Checks as if opening the feed page, so the result depends only on whether the account is
     * signed in.
     */
    public void checkSign(final NewSignCheckListener listener) {
        checkSign(null, MENU_INDEX_FEED, MENU_INDEX_FEED, listener);
    }

    /**
     * Home and search need no account and report onUnnecessary. Other positions report
     * onSigned(me, true) when already signed in. Otherwise onUnsigned fires at once, then
     * Account.requireSignIn shows a prompt and later reports onSigned(me, false) or onCancel. A
     * failed sign-in reaches no listener callback. pager and oldPos are not read here.
     */
    public void checkSign(GKViewPager pager, int oldPos, final int position, final NewSignCheckListener listener) {
        if (position == MENU_INDEX_HOME || position == MENU_INDEX_SEARCH) {
            if (listener != null) listener.onUnnecessary();
        } else {
            Account account = Account.Instance();
            if (account.isSignedIn()) {
                if (listener != null) listener.onSigned(account.getMe(), true);
            } else {
                if (listener != null) listener.onUnsigned();
                final String msg = String.format("登录以继续..");
                Account.Instance().requireSignIn(msg, new Account.SignInResponse() {
                    @Override
                    public void onSuccess(Account account) {
                        super.onSuccess(account);
                        if (listener != null) listener.onSigned(account.getMe(), false);
                    }

                    @Override
                    public void onFailure(Account account, Throwable error, String content) {
                        super.onFailure(account, error, content);
                    }

                    @Override
                    public void onCancel(Account account) {
                        super.onCancel(account);
                        if (listener != null) listener.onCancel();
                    }
                });
            }
        }
    }

    /**
     * With check true, reselecting the shown page only closes the menu. Otherwise it logs the tab
     * switch, then switches the pager without animation only when checkSign calls onSigned or
     * onUnnecessary. On cancel or failure, mCurrentIndex and the page stay unchanged. Example:
     * going from home (0) to messages (3) while signed out shows the prompt, and the pager moves
     * to page 3 only after success.
     */
    public void setCurrentIndex(final int index, final boolean check) {
        if (mCurrentIndex == index && check) {
            getSlidingMenu().showContent();
        } else {
            // Reads mSlidingMenuTitles, so onPostSlidingMenu must have run before any call.
            GoogleAnalytic.instance().onEvent("首页切换TAB", mSlidingMenuTitles[index]);
            checkSign(mViewPager, mCurrentIndex, index, new NewSignCheckListener() {
                @Override
                public void onUnsigned() {
                }

                @Override
                public void onSigned(User user, boolean forceLogin) {
                    mCurrentIndex = index;
                    mViewPager.setCurrentItem(index, false);
                    BaseFragment fragment = getFragment(index);
                    if (fragment != null) {
                        fragment.setActionBar(MainActivity.this);
                    }

                    getSlidingMenu().showContent();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onUnnecessary() {
                    // Pages with no sign-in requirement switch the same way as signed-in ones; no
                    // user is passed.
                    onSigned(null, false);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen starts the exit sequence over.
        keyBackClickCount = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Post-increment: the first press (0) warns and arms a 3000 ms reset, and a second
                // press (1) within that window exits. Back is always consumed here, so it never
                // reaches the default back handling.
                switch (keyBackClickCount++) {
                    case 0:
                        Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
                        Timer timer = new Timer();
                        // The task runs on the Timer's own thread; it clears the count and cancels
                        // the timer so that thread ends.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                keyBackClickCount = 0;
                                timer.cancel();
                            }
                        }, 3000);
                        break;
                    case 1:
                        // 退出操作
                        defaultFinish();
                        break;
                }
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the reference the Account singleton holds to this activity.
        Account.Instance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = ((HashMap<String, Object>)data);
        if(map.containsKey("isSignedIn")) {
            mMenuFragment.checkSign();
            boolean signedIn = (Boolean)map.get("isSignedIn");
            // on signout, go to home page; on signin, load the pages that need it
            if(!signedIn) setCurrentIndex(MENU_INDEX_HOME , true);
            else for (int i = MENU_INDEX_FEED; i <= MENU_INDEX_MESSAGE; i++) getFragment(i).refresh();
        }
    }

    /**
     * Outcomes of checkSign: onUnsigned fires before the sign-in prompt, onSigned after an
     * existing or new sign-in (forceLogin is true only for an existing one), onCancel when the
     * prompt is dismissed, and onUnnecessary when the page needs no account.
     */
    public interface NewSignCheckListener {

        void onUnsigned();

        void onSigned(User user, boolean forceLogin);

        void onCancel();

        void onUnnecessary();
    }
}
