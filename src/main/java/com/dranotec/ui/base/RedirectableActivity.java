/*
 * Every screen that extends this class gets logging of its lifecycle steps, analytics calls in
 * onCreate, onStart, onResume and onPause, and a reference to itself in DranotecApplication while
 * it is resumed. The open* helpers each pack their arguments into a Bundle under the key the
 * target screen reads, then route through openActivity(Class, Bundle), which starts the screen and
 * plays the slide-in. Closing goes through finish(), which adds the slide-out, so the action bar's
 * home button, via onHomeClicked, closes with the same animation. defaultFinish is the one exit
 * that skips it.
 */
package com.dranotec.ui.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dranotec.DranotecApplication;
import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.models.Category.Category;
import com.dranotec.ui.DranotecSettings;
import com.dranotec.ui.WebPageActivity;
import com.dranotec.ui.entity.CreateNoteActivity;
import com.dranotec.ui.entity.EntityActivity;
import com.dranotec.ui.entity.NoteDetailActivity;
import com.dranotec.ui.main.CategoryActivity;
import com.dranotec.ui.main.CategoryDetailActivity;
import com.dranotec.ui.main.PopularActivity;
import com.dranotec.ui.main.SearchActivity;
import com.dranotec.ui.main.SearchResultActivity;
import com.dranotec.ui.main.SelectionActivity;
import com.dranotec.ui.user.SocialRelationActivity;
import com.dranotec.ui.user.UserActivity;
import com.dranotec.ui.user.UserTagEntityActivity;
import com.dranotec.utils.LOG;
import com.umeng.analytics.MobclickAgent;

/**
 * Base activity that logs each lifecycle step, reports to analytics, records the resumed activity
 * in DranotecApplication, and opens screens with a left slide and closes them with a right slide.
 */
public class RedirectableActivity extends SherlockFragmentActivity implements IActivity {
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("dranotec.ui", getClass().getSimpleName() + " onCreate invoked!!");
        // Analytics sees the activity only after the framework's onCreate has run.
        GoogleAnalytic.instance().onCreate(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the action bar home item is consumed here. Every other item goes to the superclass,
        // and its result is returned unchanged.
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomeClicked();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Subclasses can override this to change the home button. By default it closes the screen
     * through the overridden finish(), so the right-slide exit plays.
     */
    protected void onHomeClicked() {
        this.finish();
    }

    @Override
    protected void onStart() {
        LOG.d("dranotec.ui", getClass().getSimpleName() + " onStart() invoked!!");
        super.onStart();
        GoogleAnalytic.instance().onStart();
    }

    @Override
    protected void onRestart() {
        LOG.d("dranotec.ui", getClass().getSimpleName() + " onRestart() invoked!!");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        LOG.d("dranotec.ui", getClass().getSimpleName() + " onResume() invoked!!");
        super.onResume();
        // MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // Set on every resume and cleared again in onPause, so DranotecApplication refers to this
        // activity only between those two callbacks.
        DranotecApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        LOG.d("dranotec.ui", getClass().getSimpleName() + " onPause() invoked!!");
        super.onPause();
        MobclickAgent.onPause(this);
        DranotecApplication.setCurrentActivity(null);
    }

    @Override
    protected void onStop() {
        LOG.d("dranotec.ui", getClass().getSimpleName() + " onStop() invoked!!");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LOG.d("dranotec.ui", getClass().getSimpleName() + " onDestroy() invoked!!");
        super.onDestroy();
    }

    @Override
    public void openActivity(Class<?> pClass) {
        LOG.d("dranotec.ui", String.format("open activity %s", pClass.getName()));
        // A null bundle means openActivity adds no extras to the intent.
        this.openActivity(pClass, null);
    }

    @Override
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        this.startActivity(intent);
        // Called right after startActivity so the left-slide animation applies to this launch.
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void finish() {
        // The transition call must follow super.finish() to replace the default exit animation.
        // Any caller of finish(), including fragments that finish their host, gets the right
        // slide.
        super.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    // Finishes without the slide-out transition.
    public void defaultFinish(){
        super.finish();
    }

    public void openEntity(long entity_id) {
        LOG.i("dranotec.ui", String.format("Open entity %s", entity_id));
        Bundle bundle = new Bundle();
        // EntityActivity reads this long under the same constant. It falls back to -1 only when
        // the intent carries no extras at all.
        bundle.putLong(EntityActivity.DATA_ENTITY_ID, entity_id);
        this.openActivity(EntityActivity.class, bundle);
    }

    public void openUser(long user_id) {
        LOG.i("dranotec.ui", String.format("Open user %s", user_id));
        Bundle bundle = new Bundle();
        // Bundle keys are case-sensitive, so "data_user_id" here and "DATA_USER_ID" in openUserTag
        // are separate keys. Each must match what its own target screen reads.
        bundle.putLong("data_user_id", user_id);
        this.openActivity(UserActivity.class, bundle);
    }

    public void openCategory(long category_id,String title) {
        LOG.i("dranotec.ui", String.format("Open category %s", category_id));
        Bundle bundle = new Bundle();
        bundle.putLong("DATA_CATEGORY_ID", category_id);
        // The title is stored after passing through Category.filterTitle, not as the caller gave
        // it.
        bundle.putString("DATA_CATEGORY_TITLE", Category.filterTitle(title));
        this.openActivity(CategoryDetailActivity.class, bundle);
    }

    public void openSelection() {
        LOG.i("dranotec.ui", String.format("Open Selection"));
        // An empty bundle still passes the null check in openActivity. The target's getExtras()
        // then returns an empty bundle rather than null.
        this.openActivity(SelectionActivity.class, new Bundle());
    }

    public void openPopular() {
        LOG.i("dranotec.ui", String.format("Open Popular"));
        this.openActivity(PopularActivity.class, new Bundle());
    }

    public void openUserTag(long uid,String tag) {
        LOG.i("dranotec.ui", String.format("Open Popular"));
        Bundle bundle = new Bundle();
        // The user id and tag string travel together, so UserTagEntityActivity receives both in
        // one bundle.
        bundle.putLong("DATA_USER_ID",uid);
        bundle.putString("DATA_USER_TAG" , tag);
        this.openActivity(UserTagEntityActivity.class, bundle);
    }

    public void openUserSearch() {
        this.openActivity(SearchActivity.class, new Bundle());
    }

    public void openNoteDetail(long nid) {
        LOG.i("dranotec.ui", String.format("Open NoteDetail %s", nid));
        Bundle bundle = new Bundle();
        bundle.putLong("data_note_id", nid);
        this.openActivity(NoteDetailActivity.class, bundle);
    }

    public void openCategoryDetail(long groupId) {
        LOG.i("dranotec.ui", String.format("Open CategoryDetail %s", groupId));
        Bundle bundle = new Bundle();
        // This opens CategoryActivity with a group id, while openCategory opens
        // CategoryDetailActivity with a single category id and title.
        bundle.putLong("DATA_CATEGORY_GROUP", groupId);
        this.openActivity(CategoryActivity.class, bundle);
    }

    public void openCreateNote(long eid) {
        LOG.i("dranotec.ui", String.format("Open CreateNote %s", eid));
        Bundle bundle = new Bundle();
        // CreateNoteActivity's key is "data_entity_id", unlike EntityActivity's "entity_id", so
        // each helper uses its own target's constant.
        bundle.putLong(CreateNoteActivity.DATA_ENTITY_ID, eid);
        this.openActivity(CreateNoteActivity.class, bundle);
    }

    public void openSocialRelation(long user_id, int social_type){
        LOG.i("dranotec.ui", String.format("Open SocialRelation %s %s", user_id, social_type));
        Bundle bundle = new Bundle();
        bundle.putLong("data_user_id", user_id);
        // The social type is stored as an int next to the user id. SocialRelationActivity gets
        // both from the same bundle.
        bundle.putInt("data_social_type", social_type);
        this.openActivity(SocialRelationActivity.class, bundle);
    }

    public void openSearch(String keyword) {
        LOG.i("dranotec.ui", String.format("Open search %s", keyword));
        Bundle bundle = new Bundle();
        // The search text is passed as is under "keyword", with no trimming or empty check here.
        bundle.putString("keyword", keyword);
        this.openActivity(SearchResultActivity.class, bundle);
    }

    public void openWebPage(String url) {
        // By default the page opens inside the app's own WebPageActivity, not in an external
        // browser.
        openWebPage(url, false);
    }

    public void openWebPage(String url, boolean isSystemWeb) {
        LOG.i("dranotec.ui", String.format("Open WebPage with url: %s", url));
        // When true, the url goes to whatever app handles ACTION_VIEW through a direct
        // startActivity call, so the slide transition from openActivity is not applied. When
        // false, WebPageActivity receives it under "url".
        if(isSystemWeb) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            this.startActivity(intent);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            this.openActivity(WebPageActivity.class, bundle);
        }
    }

    public void openSettingPage() {
        LOG.i("dranotec.ui", String.format("Open setting page"));
        // Passing null adds no extras, so DranotecSettings starts with an intent that has none.
        this.openActivity(DranotecSettings.class, null);
    }
}
