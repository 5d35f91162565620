/*
 * Shows a BaseRefreshEntity list model in an AdapterView, inflating one row layout described by an
 * ItemResouce and keeping a ViewHolder in each row's tag. getView fetches the item, creates or
 * reuses the holder, then passes either an Entity or a Note to it. The holder registers itself as
 * an Observer on both the entity and its note. It redraws the whole row in refreshView, and later
 * updates only the like and poke widgets when the models notify it with a key/value map. The
 * holder also handles clicks on the avatar, category, like and poke widgets.
 */
package com.dranotec.ui.main;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.BaseModel;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Category.Category;
import com.dranotec.models.Category.CategoryGroupCenter;
import com.dranotec.models.Entity.CategoryDetailList;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.Feed;
import com.dranotec.models.Entity.Popular;
import com.dranotec.models.Entity.Selection;
import com.dranotec.models.Note.Note;
import com.dranotec.models.User.User;
import com.dranotec.models.User.sub.UserNoted;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.Utility;

import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class BaseListAdapter extends BaseAdapter {
    protected BaseActivity mBaseActivity;
    /**
     * Besides reading count() and getEntity(), the ViewHolder checks the concrete subclass of this
     * model to choose the image size, the time text and the analytics labels.
     */
    protected BaseRefreshEntity<? extends BaseModel> model;   //相当于MVC里面的model 这里是总的数据模型 具体对象为BaseRefreshEntity的子类
    /**
     * Supplies the row layout id and an optional fixed width and height; replacing it through
     * setGridResource only affects rows inflated afterwards, because recycled views keep the
     * layout they were built with.
     */
    protected ItemResouce mitemResouce;

    public BaseListAdapter(BaseActivity baseActivity, BaseRefreshEntity<BaseModel> refreshModel, ItemResouce item) {
        super();
        this.mBaseActivity = baseActivity;
        this.model = refreshModel;
        this.mitemResouce = item;
    }

    public int getCount() {
        return model.count();
    }

    public void setGridResource(ItemResouce res) {
        this.mitemResouce = res;
    }

    public Object getItem(int position) {
        return model.getEntity(position);
    }

    public long getItemId(int position) {
        // Every row reports the same id of -2, so item ids never tell rows apart.
        return -2;
    }



    //有view的初始化和数据的最终绑定
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local name shadows the model field; inside ViewHolder the plain name model still
        // means the adapter's list model.
        BaseModel model = (BaseModel) getItem(position);

        ViewHolder mViewHolder = null;

        if (convertView == null) {
            // Inflated without a parent, so the root layout params from XML are not applied; a
            // width other than -1 replaces them with fixed AbsListView params taken from the
            // ItemResouce.
            convertView = LayoutInflater.from(mBaseActivity).inflate(mitemResouce.resource, null);
            if (mitemResouce.width != -1) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(mitemResouce.width, mitemResouce.height));
            }

            assert convertView != null;
            mViewHolder = new ViewHolder();
            // The position is recorded only when the holder is created; a recycled row keeps the
            // position it was first built for.
            mViewHolder.position = position;

            // A layout holds only some of these ids and the missing ones stay null, which is why
            // each binding step in the holder checks its view first.
            mViewHolder.cover = (GKNetworkImageView) convertView.findViewById((R.id.cover));

            mViewHolder.price = (TextView) convertView.findViewById(R.id.entityPrice);

            mViewHolder.title = (TextView) convertView.findViewById(R.id.entityTitle);

            mViewHolder.category = (TextView) convertView.findViewById(R.id.entityCategory);

            mViewHolder.noteText = (TextView) convertView.findViewById(R.id.entityNote);

            mViewHolder.userPanel = (ViewGroup) convertView.findViewById(R.id.user_panel);

            mViewHolder.selectionTime = (TextView) convertView.findViewById(R.id.selectionTime);

            mViewHolder.avatar = (GKNetworkImageView) convertView.findViewById(R.id.avatar);

            mViewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);

            mViewHolder.likePanel = (ViewGroup) convertView.findViewById(R.id.likePanel);

            mViewHolder.likeTypeIcon = (ImageView) convertView.findViewById(R.id.likeTypeIcon);

            mViewHolder.likeCountText = (TextView) convertView.findViewById(R.id.likeCount);

            mViewHolder.commentIcon = convertView.findViewById(R.id.commentIcon);

            mViewHolder.commentMessage = (TextView) convertView.findViewById(R.id.commentMessage);

            mViewHolder.commentMessagePanel = (ViewGroup) convertView.findViewById(R.id.commentMessagePanel);

            mViewHolder.pokeIconPanel = (ViewGroup) convertView.findViewById(R.id.pokeIconPanel);

            mViewHolder.pokeIcon = (ImageView) convertView.findViewById(R.id.pokeIcon);

            mViewHolder.pokeCountText = (TextView) convertView.findViewById(R.id.pokeCount);

            mViewHolder.noteTime = (TextView) convertView.findViewById(R.id.noteTime);

            // Keeping the holder in the tag lets recycled views skip every findViewById lookup.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // An item that is neither an Entity nor a Note leaves the recycled row showing its
        // previous content.
        if (model instanceof Entity) {
            Entity entity = (Entity) model;
            mViewHolder.setEntity(entity);
        } else if (model instanceof Note) {
            Note note = (Note) model;
            mViewHolder.setNote(note);
        }

        return convertView;
    }

    //主要是把点击事件和数据的对象绑定 针对一个entity的data事件进行绑定和监听
    protected class ViewHolder implements Observer, View.OnClickListener {
        /**
         * Widget references are resolved once per inflated row; entity, note and creator are the
         * models currently bound and observed by this row.
         */
        GKNetworkImageView cover;
        TextView price;
        TextView title;
        TextView category;
        TextView noteText;
        TextView noteTime;
        GKNetworkImageView avatar;
        TextView nickname;
        ImageView likeTypeIcon;
        TextView likeCountText;
        ViewGroup pokeIconPanel;
        ViewGroup likePanel;
        ImageView pokeIcon;
        TextView pokeCountText;
        View commentIcon;
        TextView commentMessage;
        int position;
        ViewGroup commentMessagePanel;
        ViewGroup userPanel;
        TextView selectionTime;
        Entity entity;
        Note note;
        User creator;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar:
                    // refreshView sets this tag to the creator's id as a Long.
                    long uid = (Long) v.getTag();
                    mBaseActivity.openUser(uid);

                    // The analytics label depends on the adapter's list model; other list types
                    // send an empty label.
                    String strTag = "";
                    if (model instanceof Selection) {
                        strTag = "从精选";
                    } else if (model instanceof CategoryDetailList) {
                        strTag = "从品类评论列表";
                    } else if (model instanceof Feed) {
                        strTag = "从动态评论列表";
                    }

                    GoogleAnalytic.instance().onEvent("打开用户", strTag);

                    break;

                case R.id.likePanel:
                    if (entity != null) {
                        // Passes a null callback; the icon and count change later, through update,
                        // when the entity notifies its observers.
                        entity.changeLike(null);
                    }

                    break;

                case R.id.entityCategory:
                    // The note id is used only for the preview key, and only in user-noted or feed
                    // lists, e.g. id 42 gives "NOTE_42".
                    long nid = note.getId();
                    if (BaseListAdapter.this.model instanceof UserNoted || BaseListAdapter.this.model instanceof Feed) {
                        Utility.Information.setPreview(String.format("NOTE_%s", nid));
                    }
                    // refreshView stores the Category in the tag, including the fallback Category
                    // built when the lookup fails.
                    Category category = (Category) v.getTag();
                    mBaseActivity.openCategory(category.getId(), category.getTitle());
                    break;

                case R.id.pokeIconPanel:
                    // A note can be poked only once from here; clicks on an already poked note do
                    // nothing.
                    if (note != null && !note.isPoked()) {
                        note.pokeMe(null);
                    }
                    break;
                default:
                    break;
            }
        }

        //绑定评论的下面的小喇叭图片
        private void checkPoke(Note note) {
            // Reads the poke state from the note field, not from the argument: a poked note gets
            // the pressed icon and blue count text, otherwise the plain icon and gray text.
            if (pokeIcon != null) {
                int iconRes;
                if (this.note.isPoked()) {
                    iconRes = R.drawable.icon_poke_press;
                } else {
                    iconRes = R.drawable.icon_poke;
                }
                Resources resouces = pokeIcon.getContext().getResources();
                //设置喇叭文字颜色

                int textColor = this.note.isPoked() ? resouces.getColor(R.color.blue) : resouces.getColor(R.color.gray_text);

                pokeIcon.setImageResource(iconRes);

                if (pokeCountText != null) {
                    pokeCountText.setText(this.note.getPokerCount() + "");
                    pokeCountText.setTextColor(textColor);
                }
            }
        }

        //绑定该ViewHolder的Entity
        public void setEntity(Entity en) {

            //取消之前对象的监听
            if (entity != null) {
                // Detaches from the previous entity and note first, so a recycled row stops
                // getting updates for items it no longer shows.
                entity.deleteObserver(this);
            }

            this.entity = en;

            if (note != null) {
                note.deleteObserver(this);
            }
            // The row's note is the entity's title note, and the creator shown in the user panel
            // is taken from it.
            note = this.entity.getTitleNote();

            note.addObserver(this);
            entity.addObserver(this);

            creator = note == null ? null : note.getCreator();

            // Observers are registered before the redraw, so any change after this point reaches
            // the row.
            refreshView();
        }

        /**
         * Mirrors setEntity from the note side: the observed entity becomes the note's own entity.
         */
        public void setNote(Note note) {
            //取消该note对象的监听
            if (this.note != null) {
                this.note.deleteObserver(this);
            }
            this.note = note;
            this.note.addObserver(this);
            //entity 被note取消监听

            if (entity != null) {
                entity.deleteObserver(this);
            }

            entity = this.note.getEntity();
            entity.addObserver(this);

            creator = this.note == null ? null : this.note.getCreator();

            refreshView();

        }

        public void refreshView() {
            ImageLoader imageLoader = ImageCacheManager.instance().getImageLoader();
            if (cover != null) {
                // Selection lists request image size index 2, and all other lists request index 0.
                String s = model instanceof Selection ?
                        entity.getImageUrl(2) :
                        entity.getImageUrl(0);
                cover.setImageUrl(s, imageLoader);

                cover.setTag(entity);
            }

            if (title != null) {

                title.setText(String.format("%s %s", entity.getBrand(), entity.getTitle()));
            }

            if (price != null) {
                // The price view's tag holds the format string that the price is formatted into.
                price.setText(String.format(price.getTag().toString(), entity.getPrice()));
            }

            if (category != null) {
                // When the category id is not found, an empty Category is given the entity's
                // category id, so the label and the click still have a category to open.
                Category mCategory = CategoryGroupCenter.instance().findCategory(entity.getCategoryId());
                if (mCategory == null) {
                    mCategory = new Category();
                }
                mCategory.setId(entity.getCategoryId());
                category.setText(String.format("[ %s ]", mCategory.getFilterTitle()));
                category.setOnClickListener(this);
                category.setTag(mCategory);
            }

            if (userPanel != null) {
                // The relative posting time is shown only in Selection lists; elsewhere the user
                // panel is hidden. For example, 0 hours and 0 minutes gives the just-now text, 0
                // hours and 35 minutes gives 35 minutes, 24 hours stays in hours, and 50 hours
                // gives 50/24 = 2 days.
                if (model instanceof Selection) {
                    Date time = entity.getPostTime();
                    Date now = new Date();
                    int duration = (int) DateUtil.getIntervalHours(time, now);
                    int durationM = (int) DateUtil.getIntervalMins(time, now);
                    String s = "";
                    if (duration == 0) {
                        if (durationM == 0) {
                            s = "刚刚";
                        } else {
                            s = String.format("%s分钟前", durationM);
                        }
                    } else {
                        if (duration <= 24) {
                            s = String.format("%s小时前", duration);
                        } else {

                            s = String.format("%s天前", duration / 24);
                        }
                    }

                    selectionTime.setText(s);
                    userPanel.setVisibility(View.VISIBLE);
                } else {
                    userPanel.setVisibility(View.GONE);
                }
            }

            if (noteText != null) {
                if (note != null) {
                    noteText.setText(note.getNoteText());
                }
            }
            if (noteTime != null) {
                // Formats the note's creation date as year, month and day.
                noteTime.setText(String.format("%s", DateUtil.dateFormat(note.getCreateTime(), "yyyy年MM月dd日")));
            }

            if (pokeIconPanel != null)
                pokeIconPanel.setOnClickListener(this);

            // Runs for every row; checkPoke itself does nothing when the layout has no poke icon.
            checkPoke(note);

            if (avatar != null && creator != null) {
                avatar.setImageUrl(creator.getAvatarSmallURL(), imageLoader);
                long uid=creator.getId();
                // The avatar click reads the creator id stored in the tag on the next line.
                avatar.setOnClickListener(this);
                avatar.setTag(Long.valueOf(uid));
            }

            if (nickname != null && creator != null) {
                nickname.setText(creator.getNickname());
            }

            boolean liked;
            if (likeTypeIcon != null) {
                liked = entity.isLiked();
                setLikeType(liked);
                if (likePanel != null)
                    likePanel.setOnClickListener(this);
            }

            long likedCount;
            if (likeCountText != null) {
                likedCount = entity.getLikedCount();
                // The count is formatted through the format string held in likeCountText's tag.
                setLikeCount(false, likedCount);
            }

            // When the panel exists and the entity has more than one note, the panel appears and
            // the shown count drops by one, e.g. 3 notes show 2; with one note the panel is hidden
            // and the count stays 1.
            int size = entity.getNotesListCount();

            if (commentMessage != null) {
                commentMessage.setVisibility(View.VISIBLE);
                if (commentIcon != null) {
                    commentIcon.setVisibility(View.VISIBLE);
                }

                if (commentMessagePanel != null) {
                    if (size > 1) {
                        commentMessagePanel.setVisibility(View.VISIBLE);
                        size -= 1;
                    } else {
                        commentMessagePanel.setVisibility(View.GONE);
                    }
                }

                commentMessage.setText(String.format(commentMessage.getTag().toString(), size));
            }

            // Popular lists hide the comment text and icon even though the step above made them
            // visible.
            if (model instanceof Popular) {
                if (commentMessage != null) {
                    commentMessage.setVisibility(View.GONE);
                }
                if (commentIcon != null) {
                    commentIcon.setVisibility(View.GONE);
                }
            }

        }

        //接收数据模型的更新通知
        public void update(Observable observable, Object data) {
            // Expects a String-keyed map: like_count must hold a Long, and like_already an Integer
            // where 1 means liked. The poke keys only trigger a re-read of the bound note; their
            // values are not used.
            HashMap<String, Object> newValue = (HashMap<String, Object>) data;

            if (newValue.containsKey("like_count")) {
                long count = (Long) newValue.get("like_count");

                setLikeCount(false, count);
            }

            if (newValue.containsKey("like_already")) {
                int is = (Integer) newValue.get("like_already");
                setLikeType(is == 1);
            }


            if (newValue.containsKey("poke_already") || newValue.containsKey("poke_count")) {
                checkPoke(this.note);
            }
        }


        private void setLikeCount(boolean isLoading, long count) {
            if (likeCountText != null) {
                // The count goes into the format string stored in likeCountText's tag.
                likeCountText.setText(String.format(likeCountText.getTag().toString(), count));
            }
        }

        private void setLikeType(boolean isLike) {
            if (likeTypeIcon != null) {
                int iconRes;
                if (isLike) {
                    iconRes = R.drawable.icon_like_press;
                } else {
                    iconRes = R.drawable.icon_unlike;
                }
                likeTypeIcon.setImageResource(iconRes);
            }
        }

    }
}
