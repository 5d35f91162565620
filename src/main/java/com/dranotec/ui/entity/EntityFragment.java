/*
 * Shows the detail screen for one entity as a pull-to-refresh list. The header holds the cover,
 * title, price, like state, likers and category; the rows are the entity's notes; the footer holds
 * a create-or-edit-note button and up to four recommended entities. The entity is fetched by id at
 * construction, and onAdapterViewBegin builds the header and footer before calling refresh, which
 * leads to onRefresh and entity.refresh. Results arrive in update as a status map, which redraws
 * the header, likers, recommendations and note button. The share action downloads the cover, saves
 * it to external storage and opens a share popup.
 */
package com.dranotec.ui.entity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.APIExcutor;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Category.Category;
import com.dranotec.models.Category.CategoryGroupCenter;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.Entity.GuessList;
import com.dranotec.models.Note.Note;
import com.dranotec.models.User.User;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.ui.widget.GKPopupWindow;
import com.dranotec.utils.DisplayManager;
import com.dranotec.utils.GKToast;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;
import com.dranotec.utils.Utility.Densitys;
import com.dranotec.utils.share.SinaWeiboShare;
import com.dranotec.utils.share.SocialShare;
import com.dranotec.utils.share.WeixinSessionShare;
import com.dranotec.utils.share.WeixinTimeline;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class EntityFragment extends BaseRefreshFragment implements OnClickListener {
    private static final String MESSAGE_GET_MODEL = "Getted Model with %s ";
    /**
     * Caps how many liker avatars adapterLikerUserList adds to the header.
     */
    private static final int DISPLAY_LIKER_MAX = 10;
    /**
     * Caps the recommended tiles drawn per refresh; onCreate sizes tiles with the literal 4, so
     * changing this alone does not resize them.
     */
    private static final int DISPLAY_RECOMMAND_MAX = 4;
    private BaseActivity mBaseActivity;
    /**
     * Read once during field initialization, which Java runs after the super(...) call returns, so
     * it holds whatever model the base constructor stored and does not follow later changes to
     * mModel.
     */
    private Entity entity = (Entity) mModel;
    private TextView entityTitle;
    private GKNetworkImageView cover;
    private Button entityPrice;
    private ImageView likeTypeIcon;
    private TextView likeCountText;
    private LinearLayout likers;
    private LinearLayout likedUsersPanel;
    private ViewGroup category;
    private TextView categoryTitle;
    private ListView listView;
    private LinearLayout mBottomView;
    private ViewGroup mRecommendView;
    /**
     * Replaced by a new list each time addGuessEntity runs; onDestroy detaches observers only from
     * the latest one.
     */
    GuessList mGuessList;
    /**
     * One params object shared by every recommended tile, built once in onCreate, so all tiles are
     * the same square.
     */
    private LinearLayout.LayoutParams mRecommandLayout;
    /**
     * Set when update reports a like change has started and cleared when it reports the change
     * finished.
     */
    ProgressDialog mProgressDialog;

    public EntityFragment(Long entityId) {
        // The entity comes from the EntityCenter cache by id and goes to the base class as its
        // model along with the screen layout.
        super(EntityCenter.instance().getEntityById(entityId), R.layout.entity_detail_main);
        LOG.i("dranotec.ui", String.format(MESSAGE_GET_MODEL, entity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBaseActivity = (BaseActivity) getActivity();
        float leftRight = Densitys.dip2px(mBaseActivity, 5);
        // Four tiles share the width left after the 5dp page padding on each side and the 5dp left
        // and right margins of each tile (8 margins). If 5dp is 10px on a 720px screen: (720 - 20
        // - 80) / 4 = 155px per square tile.
        int w = (int) ((DisplayManager.instance().getDisplayWidth() - 2 * Densitys.dip2px(mBaseActivity, 5) - leftRight * 8) / 4);
        mRecommandLayout = new LinearLayout.LayoutParams(w, w);
        mRecommandLayout.setMargins((int) (leftRight), 0, (int) (leftRight), 0);
    }

    @Override
    public void onAdapterViewBegin(View view) {
        super.onAdapterViewBegin(view);
        // listView must be set first because initHeaderView and initFooterView attach their views
        // to it; refresh comes last so the header exists when results arrive.
        listView = (ListView) getGridView(view).getRefreshableView();
        initHeaderView();
        initFooterView();
        refresh();
    }

    @Override
    public void onAdapterViewFinish(View view) {
        super.onAdapterViewFinish(view);
        clearGridEmptyView();
    }

    @Override
    public int[] setMenuAction() {
        return new int[]{R.menu.action_share};
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Only the share item is reported as handled; other items still reach the base class first
        // but return false.
        boolean state = false;
        switch (item.getItemId()) {
            case R.id.action_share:
                shareEntity();
                state = true;
                break;
            default:
                break;
        }
        return state;
    }

    protected void initHeaderView() {
        View ev = View.inflate(mBaseActivity, R.layout.entity_detail_header, null);

        entityTitle = (TextView) ev.findViewById(R.id.entity_title);
        cover = (GKNetworkImageView) ev.findViewById(R.id.cover);
        // The cover is a square as wide as the screen minus 5dp on each side.
        float imageWidth = DisplayManager.instance().getDisplayWidth() - Densitys.dip2px(mBaseActivity, 5 * 2);
        int iw = (int) imageWidth;
        int ih = (int) imageWidth;

        LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(iw, ih);
        cover.setLayoutParams(coverParams);

        entityPrice = (Button) ev.findViewById(R.id.entity_price);
        likeTypeIcon = (ImageView) ev.findViewById(R.id.likeTypeIcon);
        likeCountText = (TextView) ev.findViewById(R.id.likeCount);
        likers = (LinearLayout) ev.findViewById(R.id.liked_users);
        likedUsersPanel = (LinearLayout) ev.findViewById(R.id.liked_users_panel);

        categoryTitle = (TextView) ev.findViewById(R.id.category_title);
        category = (ViewGroup) ev.findViewById(R.id.category);

        // Both route to this fragment's onClick, which switches on the view id.
        entityPrice.setOnClickListener(this);
        likeTypeIcon.setOnClickListener(this);

        listView.addHeaderView(ev);
        // Filled at once from the cached entity and drawn again after every finished refresh.
        adapterEntityHead();
    }

    private void adapterEntityHead() {
        if (entity.isLiked()) {
            likeTypeIcon.setImageResource(R.drawable.icon_like_press);
        } else {
            likeTypeIcon.setImageResource(R.drawable.icon_unlike);
        }

        String entityTitleStr = null;
        // A missing brand becomes an empty string, so brand null and title "Lamp" display as "
        // Lamp".
        if (entity.getBrand() == null) {
            entityTitleStr = "";
        } else {
            entityTitleStr = entity.getBrand();
        }
        entityTitle.setText(String.format("%s %s", entityTitleStr, entity.getTitle()));
        String entityPriceStr = "￥" + entity.getPrice();

        entityPrice.setText(entityPriceStr);

        likeCountText.setText(String.format("喜爱 %s", entity.getLikedCount()));

        // The same image URL variant that shareEntity downloads.
        cover.setImageUrl(entity.getImageUrl(2), ImageCacheManager.instance().getImageLoader());

        long cid = entity.getCategoryId();
        Category mCategory = CategoryGroupCenter.instance().findCategory(cid);
        // An unknown category id still shows the brackets, with nothing between them.
        categoryTitle.setText(String.format("来自 [ %s ]", (mCategory == null) ? "" : mCategory.getFilterTitle()));
        category.setOnClickListener(this);
        // The id is boxed to Long here, which is why onClick casts the tag back to Long.
        category.setTag(cid);
    }

    protected void initFooterView() {
        mBottomView = new LinearLayout(mBaseActivity);

        // The footer is a direct child of the ListView, so it gets AbsListView params: full width,
        // height wrapped to its content.
        mBottomView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mBottomView.setOrientation(LinearLayout.VERTICAL);

        View view = View.inflate(mBaseActivity, R.layout.entity_detail_create_note, null);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the note editor for this entity, after sign-in if needed.
                openCreateNoteActivity(entity.getId());
            }
        });
        mBottomView.addView(view);

        LayoutInflater inflater = (LayoutInflater) mBaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false resolves the XML layout params against mBottomView
        // without attaching; the next lines add the view explicitly.
        View root = inflater.inflate(R.layout.entity_detail_recommend, mBottomView, false);
        mRecommendView = (ViewGroup) root.findViewById(R.id.recommand);
        mBottomView.addView(root);

        listView.addFooterView(mBottomView);
    }

    protected void addGuessEntity() {
        long cid = entity.getCategoryId();
        // A category id of 0 requests no recommendations, and the recommended area keeps whatever
        // it showed before.
        if (cid == 0) {
            return;
        }
        mGuessList = new GuessList(cid);
        mGuessList.refresh(null);
        // Rebuilds the recommended row from the new list's notifications.
        mGuessList.addObserver(new Observer() {
            public void update(Observable o, Object data) {
                HashMap<String, Object> status = (HashMap<String, Object>) data;
                // Only notifications that carry KEY_REFRESH_COUNT rebuild the row; all others are
                // ignored.
                boolean isListUpdated = status.containsKey(BaseRefreshEntity.KEY_REFRESH_COUNT);

                if (isListUpdated) {
                    // Cleared first so repeated notifications don't stack tiles.
                    mRecommendView.removeAllViews();
                    Iterator<Entity> it = mGuessList.iterator();
                    int index = 0;
                    LayoutInflater inflater = (LayoutInflater) mBaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // hasNext is checked first, so index only counts items that exist; index
                    // values 0 to 3 pass, and the fifth check fails at 4, so at most four tiles
                    // are drawn.
                    while (it.hasNext() && (index++ < DISPLAY_RECOMMAND_MAX)) {
                        // only display DISPLAY_RECOMMAND_MAX entities
                        final Entity en = it.next();

                        View root = inflater.inflate(R.layout.entity_detail_recommend_item, mRecommendView, false);
                        GKNetworkImageView image = (GKNetworkImageView) root.findViewById(R.id.cover);
                        image.setImageUrl(en.getImageUrl(), ImageCacheManager.instance().getImageLoader());
                        image.setLayoutParams(mRecommandLayout);
                        image.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Records this entity as the source screen before opening the
                                // recommended one.
                                Utility.Information.setPreview(String.format("ENTITY_%s", entity.getId()));
                                mBaseActivity.openEntity(en.getId());
                                GoogleAnalytic.instance().onEvent("打开商品详情页", "从推荐");
                            }
                        });
                        mRecommendView.addView(root);
                    }
                }
            }

        });
    }

    private void adapterLikerUserList(LinearLayout likers) {
        ArrayList<User> theLikers = entity.getLikers();
        // A null or empty liker list hides the whole panel and leaves its old avatars in place.
        if (theLikers == null || (theLikers != null && theLikers.size() == 0)) {
            likedUsersPanel.setVisibility(View.GONE);
            return;
        }

        likers.removeAllViews();
        likedUsersPanel.setVisibility(View.VISIBLE);
        // i and j both advance once per pass, so with 15 likers the loop adds avatars 0 to 9 and
        // returns when j reaches 10; with 3 likers it ends when i reaches 3.
        for (int i = 0, j = 0; i < theLikers.size(); j++) {
            if (j >= DISPLAY_LIKER_MAX) {
                // only display up to DISPLAY_LIKER_MAX users
                return;
            }

            final User u = theLikers.get(i++);
            View view = View.inflate(mBaseActivity, R.layout.entity_detail_liker_item, null);
            GKNetworkImageView avatar = (GKNetworkImageView) view.findViewById(R.id.avatar);
            avatar.setImageUrl(u.getAvatarOriginURL(), ImageCacheManager.instance().getImageLoader());
            avatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mBaseActivity.openUser(u.getId());
                    GoogleAnalytic.instance().onEvent("打开用户", "从商品详情喜欢列表");
                }
            });
            likers.addView(view);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        HashMap<String, Object> status = (HashMap<String, Object>) data;

        // The value must be a boxed Integer; 1 means liked and any other value means not liked.
        if (status.containsKey("like_already")) {
            int like_already = (Integer) status.get("like_already");
            boolean isItemLiked = like_already == 1;

            if (isItemLiked) {
                // Skipped when the header views have not been created yet.
                if (likeTypeIcon != null) {
                    likeTypeIcon.setImageResource(R.drawable.icon_like_press);
                }
            } else {
                if (likeTypeIcon != null) {
                    likeTypeIcon.setImageResource(R.drawable.icon_unlike);
                }
            }
        }

        if (status.containsKey("like_count")) {
            // The value must be a boxed Long, or the cast throws.
            long like_count = (Long) status.get("like_count");
            if (likeCountText != null) {
                likeCountText.setText(String.format("喜爱 %s", like_count));
            }
        }

        // True starts a like change and shows a cancelable dialog; false ends it and cancels the
        // dialog that the earlier true created.
        if (status.containsKey(Entity.INVOKE_TYPE_CHANGELIKE_STATUS)) {
            boolean state = (Boolean) status.get(Entity.INVOKE_TYPE_CHANGELIKE_STATUS);
            if (state) {
                mProgressDialog = ProgressDialog.show(EntityFragment.this.getActivity(), null, "处理中...", true, true);
                this.mProgressDialog.setCanceledOnTouchOutside(true);
            } else {
                // Relies on a preceding true notification, since mProgressDialog is otherwise
                // null.
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }

        TextView cn;
        if (status.containsKey(BaseRefreshEntity.KEY_REFRESH_STATUS)) {
            boolean state = (Boolean) status.get(BaseRefreshEntity.KEY_REFRESH_STATUS);
            // False marks a finished refresh, after which recommendations, likers and header are
            // all redrawn from the refreshed entity.
            if (!state) {
                addGuessEntity();
                adapterLikerUserList(likers);
                adapterEntityHead();

                cn = (TextView) mBottomView.findViewById(R.id.new_note_image);

                // When no user is signed in the label is left as it was, showing the layout's own
                // text on first load.
                if (Account.Instance().isSignedIn()) {
                    Note myNote = entity.findNoteByUser(Account.Instance().getMe());
                    if (myNote != null) {
                        cn.setText(R.string.edit_note);
                    } else {
                        cn.setText(R.string.create_note);
                    }
                }
            }
        }

        // After a note is created, edited or deleted (flag false), the rows are redrawn and the
        // button label is recomputed. It reads "edit" if the signed-in user already has a note,
        // otherwise "create".
        String[] operation = {Entity.INVOKE_TYPE_CREATE_NOTE_STATUS, Entity.INVOKE_TYPE_DELETE_NOTE_STATUS,
                APIExcutor.generateKey(Entity.INVOKE_TYPE_EDIT_NOTE)[0]};
        // The third key is the first element that APIExcutor.generateKey returns for the edit-note
        // call type.
        for (String key : operation) {
            if (status.containsKey(key)) {
                boolean op = (Boolean) status.get(key);
                if (!op) {
                    // Redraws the note rows so a created, edited or deleted note shows at once.
                    mGridAdapter.notifyDataSetChanged();
                    cn = (TextView) mBottomView.findViewById(R.id.new_note_image);
                    if (Account.Instance().isSignedIn()) {
                        Note myNote = entity.findNoteByUser(Account.Instance().getMe());
                        if (myNote != null) {
                            cn.setText(R.string.edit_note);
                        } else {
                            cn.setText(R.string.create_note);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.likeTypeIcon:
                if (entity != null) {
                    // Passes a null callback; the outcome arrives later in update through the like
                    // keys and the change-like status.
                    entity.changeLike(null);
                }
                break;
            case R.id.entity_price:
                // Stays empty when signed out, so the outer_code parameter ends right after "ADA".
                String uid = "";
                if (Account.Instance().isSignedIn()) {
                    uid = Account.Instance().getMe().getId().toString();
                }
                // Only the first link is used; with no links the final URL starts directly with
                // "&ttid=".
                String o = entity.getLinks().size() > 0 ? entity.getLinks().get(0).getLink() : "";
                String urlToOpen = String.format(
                        "%s%s", o, String.format("&ttid=%s&type=mobile&outer_code=ADA%s",
                        String.format("TTID_PLACEHOLDER@app_android_%s", Utility.Information.getVersionName(mBaseActivity)), uid));
                if (entity != null) {
                    mBaseActivity.openWebPage(urlToOpen);
                }
                break;
            case R.id.category:
                // Reads the category id stored as a Long tag in adapterEntityHead.
                long cid = (Long) view.getTag();
                Category category = CategoryGroupCenter.instance().findCategory(cid);
                mBaseActivity.openCategory(cid, category == null ? "" : category.getTitle());
                // Records this entity as the source screen of the category visit.
                Utility.Information.setPreview(String.format("ENTITY_%s", entity.getId()));
                break;
            default:
                break;
        }
    }

    private void openCreateNoteActivity(final long eid) {
        // The note editor is started only from the success callback, so users who do not sign in
        // never reach it.
        Account.Instance().requireSignIn("请先登录后在评论", new Account.SignInResponse() {
            @Override
            public void onSuccess(Account account) {
                super.onSuccess(account);
                Intent intent = new Intent(mBaseActivity, CreateNoteActivity.class);
                // The editor reads the entity id from this extra key.
                intent.putExtra("data_entity_id", eid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches every note's observers and row holder and empties the entity's note list, so
        // the entity holds no observers from this screen after it closes.
        if (entity != null) {
            ArrayList<Note> notes = entity.getNotesList();
            for (Note n : notes) {
                n.deleteObservers();
                n.set("observer", null);
            }
            entity.clearNotesList();
        }
        // Stops the recommendation list from calling back into this destroyed fragment.
        if (mGuessList != null) {
            mGuessList.deleteObservers();
        }
    }

    @Override
    protected BaseAdapter setGridAdapter() {
        // The rows are the entity's notes, drawn by NotesListAdapter.
        return new NotesListAdapter(mBaseActivity, entity);
    }

    @Override
    public void onRefresh(@SuppressWarnings("rawtypes") BaseRefreshEntity model) {
        // Pull-to-refresh reloads the entity; the outcome returns through update with
        // KEY_REFRESH_STATUS.
        entity.refresh(null);
    }

    /**
     * Does nothing, so the notes list has no load-more step on this screen.
     */
    @Override
    public void onLoadmore(@SuppressWarnings("rawtypes") BaseRefreshEntity model) {

    }

    public void shareEntity() {
        // progress dialog

        final String source = entity.getImageUrl(2);
        // Shown before the download starts and cancelable by the user; every exit path below
        // cancels it.
        final ProgressDialog mShareProgressDialog = ProgressDialog.show(EntityFragment.this.getActivity(), null,
                "下载图片中...", true, true);
        // Bound to the thread that calls shareEntity, so dialog cancels posted from the image
        // callbacks run on that thread.
        final Handler handler = new Handler();
        GoogleAnalytic.instance().onEvent("分享", "分享商品", source);
        if (source != null) {
            ImageCacheManager.instance().getImage(source, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    handler.post(new Runnable() {
                        public void run() {
                            if (mShareProgressDialog != null) {
                                mShareProgressDialog.cancel();
                            }
                        }
                    });
                    // Tells the user the download failed; no share popup is shown.
                    GKToast.makeText(mBaseActivity, "图片下载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley first calls this synchronously with isImmediate true, with a null
                    // bitmap unless the image is cached. Only a callback with a bitmap is acted on.
                    if (response.getBitmap() != null) {
                        LOG.i("dranotec.ui", String.format("share download %s sucess ", source));
                        Bitmap bitmap = response.getBitmap();
                        try {
                            // Writes a scaled copy of the bitmap to external storage before the
                            // popup opens.
                            File file = saveBitmap(bitmap);

                            handler.post(new Runnable() {
                                public void run() {
                                    if (mShareProgressDialog != null) {
                                        mShareProgressDialog.cancel();
                                    }
                                }
                            });

                            // The popup opens only once the image file is saved.
                            if (file != null) {
                                showShareDialog(file);
                            }
                        } catch (IOException e) {
                            LOG.e("dranotec.ui", e);
                            // Raised when the file cannot be created or written, for example when
                            // external storage is unavailable.
                            GKToast.makeText(EntityFragment.this.getActivity(), "保存文件失败,请检查SDCard是否可用", Toast.LENGTH_SHORT).show();
                          handler.post(new Runnable() {
                            public void run() {
                              if (mShareProgressDialog != null) {
                                mShareProgressDialog.cancel();
                              }
                            }
                          });
                        }

                    }
                }
            });
        } else {
            // With no image URL there is nothing to download, so the dialog closes at once and
            // nothing is shared.
            mShareProgressDialog.cancel();
        }
    }

    private void showShareDialog(final File file) {
        final String title = entity.getTitle();
        // One listener handles all three popup buttons, switching on the clicked id.
        int[] ids = new int[]{R.id.share_circle, R.id.share_sina, R.id.share_weixin};
        GKPopupWindow.showAtBottom(mBaseActivity, R.layout.pop_window, ids, new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.share_circle:
                        SocialShare share = new WeixinTimeline();
                        // Timeline and chat shares send the title with a present-page URL built
                        // from the entity id.
                        String url = String.format("http://www.shop.example/weixin/present/%s/", entity.getId());
                        share.share(mBaseActivity, title, url, file);
                        break;
                    case R.id.share_sina:
                        SocialShare mSinaWeiboShare = new SinaWeiboShare();
                        // The Weibo share puts the title and a detail link built from the entity
                        // hash into the text, and passes an empty second argument.
                        String text = String.format("在示例商店里发现「%s」 详情 http://shop.example/detail/%s (分享自@示例商店) ", title, entity.getEntityHash());
                        mSinaWeiboShare.share(mBaseActivity, text, "", file);
                        break;
                    case R.id.share_weixin:
                        SocialShare mWeixinShare = new WeixinSessionShare();
                        String url_ = String.format("http://www.shop.example/weixin/present/%s/", entity.getId());
                        mWeixinShare.share(mBaseActivity, title, url_, file);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private File saveBitmap(Bitmap bitmap) throws IOException {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A fixed file name in the external storage root, so every share overwrites the previous
        // image.
        String path = String.format("%s%s%s", dir, File.separator, "_share_gk.jpg");
        File file = new File(path);
        if (!file.exists()) {
            file.createNewFile();
        }
        // Scaled by Utility.File.zoomImage with argument 30 before writing; the original bitmap is
        // not written.
        Bitmap newBitmap = Utility.File.zoomImage(bitmap, 30d);
        Utility.File.saveBitmap(file, newBitmap);
        return file;
    }
}
