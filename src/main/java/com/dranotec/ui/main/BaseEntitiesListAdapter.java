/*
 * Binds a refreshable list of entities to item views inflated from a layout the caller chooses.
 * getView inflates a row once and caches its widget lookups in a ViewHolder, then reuses that
 * holder for recycled rows. The holder fills only the widgets the layout contains, since most are
 * null-checked. Each holder observes the one entity it shows, so like-state and like-count changes
 * pushed by that entity update the row without a full rebind. Whether the model is a Selection,
 * Popular or Search list decides which image URL, summary and comment line appear.
 */
package com.dranotec.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Popular.Popular;
import com.dranotec.models.Selection.Selection;
import com.dranotec.models.Tag.Search;
import com.dranotec.models.User.User;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class BaseEntitiesListAdapter extends BaseAdapter {

    protected BaseActivity mBaseActivity;
    protected BaseRefreshEntity<Entity> model;
    /**
     * Layout inflated for every new row; it can omit any optional widget the holder looks up.
     */
    protected int gridResourceId;

    public BaseEntitiesListAdapter(BaseActivity baseActivity, BaseRefreshEntity<Entity> model, int gridResourceId) {
        mBaseActivity = baseActivity;
        this.model = model;
        this.gridResourceId = gridResourceId;
    }

    @Override
    public int getCount() {
        return model.count();
    }

    @Override
    public Object getItem(int position) {
        return model.getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Entity entity = (Entity) getItem(position);

        ViewHolder holder;
        // A recycled row keeps its holder in the view tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mBaseActivity).inflate(gridResourceId, null);
            assert convertView != null;
            holder = new ViewHolder();

            holder.position = position;

            holder.cover = (GKNetworkImageView) convertView.findViewById(R.id.cover);

            holder.noteText = (TextView) convertView.findViewById(R.id.entityNote);

            holder.summary = (TextView) convertView.findViewById(R.id.status_message);
            holder.avatar = (GKNetworkImageView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);

            holder.likePanel = (ViewGroup) convertView.findViewById(R.id.likePanel);
            holder.likeTypeIcon = (ImageView) convertView.findViewById(R.id.likeTypeIcon);
            holder.likeCountText = (TextView) convertView.findViewById(R.id.likeCount);

            holder.commentIcon = convertView.findViewById(R.id.commentIcon);
            holder.commentMessage = (TextView) convertView.findViewById(R.id.commentMessage);
            holder.hots = (TextView) convertView.findViewById(R.id.hots);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding always goes through setEntity, so a recycled holder first stops observing the
        // entity it showed before.
        holder.setEntity(entity);
        return convertView;
    }

    /**
     * Each holder is also the Observer of its current entity; update receives change maps and
     * touches only the like widgets.
     */
    protected class ViewHolder implements Observer {
        GKNetworkImageView cover;
        TextView noteText;
        TextView summary;
        GKNetworkImageView avatar;
        TextView nickname;
        ViewGroup likePanel;
        ImageView likeTypeIcon;
        TextView likeCountText;
        View commentIcon;
        TextView commentMessage;
        TextView hots;

        int position;
        Entity entity;

        public void setEntity(Entity newEntity) {

            if (entity != null) {
                // Without this detach, a recycled row would still be redrawn by changes to an
                // entity it no longer shows.
                entity.deleteObserver(this);
            }
            entity = newEntity;

            // newEntity must not be null, since it is observed and read at once.
            entity.addObserver(this);
            refreshView();

        }

        public void refreshView() {

            ImageLoader imageLoader = ImageCacheManager.instance().getImageLoader();
            if (cover != null) {
                // Selection lists show the entity's source image URL, while every other model
                // shows getImageUrl.
                String imageUrl = model instanceof Selection ? entity.getImageSourceUrl() : entity.getImageUrl();
                cover.setImageUrl(imageUrl, imageLoader);
                cover.setTag(entity);
            }

            if (model instanceof Selection) {

                Date selectedTime = entity.getCreateTime();
                long duration = DateUtil.getIntervalDays(selectedTime, new Date());

                // For example, duration 0 gives the today label, 1 gives the yesterday label, and
                // 3 gives "3天前". summary is not null-checked, so layouts used with a Selection
                // model must contain status_message.
                String durationText = duration == 0 ? "今天" : duration == 1 ? "昨天" : String.format("%s天前", duration);
                summary.setText(String.format("在%s被收录精选", durationText));
            }
            Note note = entity.getNoteInSelection();

            if (noteText != null && note != null) {
                noteText.setText(note.getNoteText());
            }

            User creator = null;
            // Avatar and nickname are filled only when the entity has a note in selection with a
            // creator. Otherwise they keep whatever a recycled row showed last.
            if (note != null) creator = note.getCreator();

            if (avatar != null && creator != null) {
                creator = entity.getNoteInSelection().getCreator();
                avatar.setImageUrl(creator.getAvatarSmallURL(), imageLoader);

                // The user id is copied to a final local so the click opens the creator of this
                // bind, not of a later one.
                final long uid = creator.getId();
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaseActivity.openUser(uid);
                        GoogleAnalytic.instance().onEvent("打开用户", "从精选");
                    }
                });
            }
            if (nickname != null && creator != null) {
                nickname.setText(creator.getNickname());
            }

            if (likeTypeIcon != null) {
                boolean like = entity.isLiked();
                setLikeType(like);
                if (likePanel != null) {
                    likePanel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entity != null) {
                                // The click reads the holder's current entity when it fires, so a
                                // recycled row toggles the entity it now shows. Icon and count
                                // then change through the observer callback.
                                entity.changeLike(null);
                            }
                        }
                    });
                }
            }

            if (likeCountText != null) {
                long count = entity.getLikedCount();
                setLikeCount(false, String.format("喜爱 %s", count));
            }

            // The note shown on the card is not counted. An entity with 4 notes gives 3, and one
            // with 0 notes gives -1, which hides the comment row below.
            int size = entity.getNotesListCount() - 1;

            if (commentMessage != null) {
                commentMessage.setVisibility(View.VISIBLE);
                if (commentIcon != null) commentIcon.setVisibility(View.VISIBLE);
                String commentText = size == 0 ? "" : String.format("还有%s条点评", size);
                commentMessage.setText(commentText);
            }

            // This must come after the block above: that block resets visibility to VISIBLE on
            // every bind for recycled rows, and this one hides the row for Popular or Search
            // models or when there are no further notes.
            if (model instanceof Popular || model instanceof Search || size <= 0) {
                if (commentMessage != null) commentMessage.setVisibility(View.GONE);
                if (commentIcon != null) commentIcon.setVisibility(View.GONE);
            }
            if (hots != null) {

                hots.setText(String.format("热度 %s", entity.getPopularity()));
            }
        }


        @Override
        public void update(Observable observable, Object data) {
            // The change data is expected to be a map. Each known key is handled on its own, and
            // when both like_loading and liked_count arrive, the explicit liked_count is applied
            // last and wins.
            HashMap<String, Object> newValue = (HashMap<String, Object>) data;
            if (newValue.containsKey("like_loading")) {
                Boolean loading = (Boolean) newValue.get("like_loading");
                setLikeCount(loading, String.format("喜爱 %s", entity.getLikedCount()));
            }
            if (newValue.containsKey("liked_count")) {
                long likeCount = (Long) newValue.get("liked_count");
                setLikeCount(false, String.format("喜爱 %s", likeCount));
            }
            if (newValue.containsKey("like_status")) {
                boolean like = (Boolean) newValue.get("like_status");
                setLikeType(like);

            }
        }

        private void setLikeCount(boolean isLoading, String count) {

            if (likeCountText != null) likeCountText.setText(count);
        }


        private void setLikeType(boolean isLike) {
            if (likeTypeIcon != null) {

                // The liked state picks the pressed icon, and the unliked state picks the plain
                // one.
                int iconRes = isLike ? R.drawable.icon_like_press : R.drawable.icon_like;
                likeTypeIcon.setImageResource(iconRes);
            }
        }
    }
}
