/*
 * Models one activity-feed event built from a JSON dictionary and renders it as a list row.
 * setValueFromJSON first normalises the raw dictionary: ids and counts become Long, timestamp
 * strings become Date, and the acting user becomes a User from UserCenter. It then stores the
 * dictionary, so the getters can cast their values directly. adapterItem reuses or inflates the
 * row layout, sizes the content area through adapterEvent and fills the user header through
 * adapterUser. The TYPE_ constants choose the status text and icon shown in that header.
 */
package com.dranotec.models.Event;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.BaseAdapterableModel;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.util.Date;
import java.util.HashMap;

public class Event extends BaseAdapterableModel {

    /**
     * These values are compared against "activity_type" in adapterUser to choose the status line
     * and icon.
     */
    public static final int TYPE_FOLLOWING = 1;
    public static final int TYPE_LIKED = 2;
    public static final int TYPE_POSTED_ENTITY = 3;
    public static final int TYPE_POSTED_NOTES = 4;


    @Override
    public void init() {
        // The default activity_type of -1 matches no TYPE_ constant, so such an event shows no
        // status text or icon. The count starts as 0L so that getCount's Long cast holds.
        super.init();
        set("activity_type", -1);
        set("count", 0L);
    }

    /**
     * The caller's map is rewritten in place by setValueFromJSON and then becomes this event's
     * data.
     */
    public Event(HashMap<String, Object> hashMap) {
        setValueFromJSON(hashMap);
    }

    @Override
    public void setValueFromJSON(HashMap<String, Object> json) {
        String[] intKeyList = new String[]{"owner_id", "count"};
        String[] dateKeyList = new String[]{"created_time", "updated_time"};

        // String and Integer values become Long, for example "3" becomes 3L, so getCount can cast
        // to Long. Values of any other type are left as they are.
        for(int i = 0; i < intKeyList.length; i++){
            Object obj = json.get(intKeyList[i]);
            if(null != obj){
                if(obj instanceof String){
                    Long intValue = Long.parseLong((String)obj);
                    json.put(intKeyList[i], intValue);
                }
                else if(obj instanceof Integer){
                    Long intValue = Long.valueOf((Integer)obj);
                    json.put(intKeyList[i], intValue);
                }
            }
        }

        // Only String timestamps are parsed, using the "yyyy-MM-dd HH:mm:ss" pattern; values that
        // are already Date or absent are left untouched.
        for(int i = 0; i < dateKeyList.length; i++){
            Object obj = json.get(dateKeyList[i]);
            if(null != obj && obj instanceof String){
                Date dateValue = DateUtil.getDate((String)obj, "yyyy-MM-dd HH:mm:ss");
                json.put(dateKeyList[i], dateValue);
            }
        }

        // The nested "object" map's active_date is copied to the top level, where
        // get("active_date") can reach it.
        Object obj = json.get("object");
        if(null != obj){
            json.put("active_date", ((HashMap)obj).get("active_date"));
        }
        // The acting_user dictionary is swapped for a User object from UserCenter, which is what
        // getActingUser casts to.
        obj = json.get("acting_user");
        if(null != obj){
            User actingUser = UserCenter.instance().saveToCenterFromDictionary((HashMap)obj);
            json.put("acting_user", actingUser);
        }

        setDict(json);

    }

    public Date getCreateTime(){
        return (Date)get("created_time");
    }

    public Date getUpdateTime(){
        return (Date)get("updated_time");
    }

    public User getActingUser(){
        return (User)get("acting_user");
    }

    public Long getCount(){
        return (Long)get("count");
    }

    @Override
    public String toString() {
        return "created_time=" + getCreateTime() +
                ", updated_time=" + getUpdateTime() +
                ", acting_user=" + getActingUser() +
                ", getType=" + getType();
    }

    /**
     * The stored value must be an Integer, as set by init and setType, for this unboxing cast to
     * work.
     */
    public int getType(){
        return (int)get("activity_type");
    }

    public void setType(int type){
        set("activity_type", type);
    }

    protected void adapterEvent(final BaseActivity ba, LinearLayout parent){
        // The computed height is truncated to whole pixels and applied as a fixed height to the
        // full-width content container.
        int height = (int)adapterHeight(ba);
        LOG.i("dranotec.ui", String.format("Get event item height %spx %sdp", height, Utility.Densitys.px2dip(ba, height)));
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

    }

    @Override
    public float adapterHeight(Context ctx) {
        // The result is the event image height dimension plus twice the pixel size of 8dp, one
        // margin above and one below. For example, a 100px image with 8dp equal to 16px gives
        // 132px.
        return ctx.getResources().getDimension(R.dimen.event_item_image_height) + 2 * Utility.Densitys.dip2px(ctx, 8);
    }

    protected void adapterUser(final BaseActivity ba, View parent){
        GKNetworkImageView cover = (GKNetworkImageView)parent.findViewById(R.id.avatar);
        ImageView type = (ImageView)parent.findViewById(R.id.event_type);
        TextView nickname = (TextView)parent.findViewById(R.id.nickname);
        TextView status = (TextView)parent.findViewById(R.id.status_message);
        TextView date = (TextView)parent.findViewById(R.id.date);

        // Assumes the JSON carried an acting_user, because the avatar, nickname and click target
        // are all read from it.
        final User user = getActingUser();
        cover.setImageUrl(user.getAvatarOriginURL(), ImageCacheManager.instance().getImageLoader());
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ba.openUser(user.getId());
            }
        });

        nickname.setText(user.getNickname());
        date.setText(DateUtil.getFormatShortTime(getCreateTime()));
        // The counted types insert getCount into their text; for example, TYPE_LIKED with a count
        // of 3 shows "喜爱了3件商品".
        switch (getType()){
            case Event.TYPE_FOLLOWING:
                status.setText(String.format("开始关注"));
                type.setImageResource(R.drawable.event_icon_personal);
                break;
            case Event.TYPE_LIKED:
                status.setText(String.format("喜爱了%s件商品", getCount()));
                type.setImageResource(R.drawable.event_icon_like);
                break;
            case Event.TYPE_POSTED_ENTITY:
                status.setText(String.format("添加了%s件商品", getCount()));
                type.setImageResource(R.drawable.event_icon_add);
                break;
            case Event.TYPE_POSTED_NOTES:
                status.setText(String.format("添加了%s条点评", getCount()));
                type.setImageResource(R.drawable.event_icon_note);
                break;
            default:
                break;
        }

    }

    @Override
    public View adapterItem(final BaseActivity ba, View recycledView) {
        View root = null;
        // A recycled view is reused only if it carries the "event" tag, so rows inflated from
        // other layouts are never bound as events.
        if(null != recycledView){
            root = recycledView;
            String tag = (String)root.getTag();
            if(!"event".equals(tag)){
                root = null;
            }
        }

        if(null == root){
            root = View.inflate(ba, R.layout.event_main, null);
            root.setTag("event");
        }

        LinearLayout vg = (LinearLayout)root.findViewById(R.id.content);
        // Children left by a previously bound row are removed before adapterEvent sizes the
        // container again.
        vg.removeAllViews();
        adapterEvent(ba, vg);

        View user = root.findViewById(R.id.user);
        adapterUser(ba, user);

        return root;
    }

}
