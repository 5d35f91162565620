/*
 * Base model for one notification row, keeping type and created_time in the inherited key-value
 * store. adapterItem inflates or reuses the message_item_entity layout, fills in the time, then
 * calls adapterEntityMessage, which subclasses override to show the panel, build the title through
 * adapterTitleView and set the icon. Clickable views carry a schema and an id as tags, and the
 * shared click listener reads them back to open an entity, user or note through the activity last
 * passed to adapterItem.
 */
package com.dranotec.models.Messages;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.models.BaseAdapterableModel;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.Utility;

import java.util.HashMap;

public class Message extends BaseAdapterableModel {
    public static final String TYPE_NOTE_MESSAGE = "entity_note_message";
    public static final String TYPE_USER_FOLLOW_MESSAGE = "user_follow";
    public static final String TYPE_NOTE_COMMENT_MESSAGE = "note_comment_message";
    public static final String TYPE_ENTITY_LIKE_MESSAGE = "entity_like_message";
    public static final String TYPE_NOTE_POKE_MESSAGE = "note_poke_message";
    public static final String TYPE_NOTE_SELECTION_MESSAGE = "note_selection_message";
    public static final String TYPE_NOTE_COMMENT_REPLAY_MESSAGE = "note_comment_reply_message";

    /**
     * Schema codes stored in a view's tag so the click listener knows which screen to open;
     * SCHEMA_EMPTY below marks plain text and matches no case.
     */
    protected static final int SCHEMA_ENTITY = 0;
    protected static final int SCHEMA_USER = 1;
    protected static final int SCHEMA_NOTE = 2;

    protected View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until adapterItem has stored an activity. The tags must hold an Integer
            // schema and a Long id, as adapterTitleView and adapterView set them.
            if (mBaseActivity != null) {
                int schema = (int) v.getTag(R.id.tag_key_schema);
                long id = (long) v.getTag(R.id.tag_key_value);
                switch (schema) {
                    case Message.SCHEMA_ENTITY:
                        Utility.Information.setPreview(String.format("MESSAGE"));
                        mBaseActivity.openEntity(id);
                        break;
                    case Message.SCHEMA_USER:
                        mBaseActivity.openUser(id);
                        break;
                    case Message.SCHEMA_NOTE:
                        mBaseActivity.openNoteDetail(id);
                        break;
                }
            }
        }
    };
    protected static final int SCHEMA_EMPTY = -1;
    private BaseActivity mBaseActivity;

    @Override
    public void init() {
        super.init();
        set("type", "");
        set("created_time", DateUtil.getTimestamp());
    }

    public void parse(HashMap<String, Object> dict) {
        set("created_time", dict.get("created_time"));
        set("type", dict.get("type"));
    }

    public String getType() {
        return (String)get("type");
    }

    public Long getCreateTime() {
        // The stored value must be a Double; longValue() drops any fraction, so 1400000000.7 gives
        // 1400000000.
        return ((Double)get("created_time")).longValue();
    }

    @Override
    public String toString() {
        return "Message [getType()=" + getType() + ", getCreateTime()="
                + getCreateTime() + "]";
    }

    @Override
    public float adapterHeight(Context ctx) {
        return ctx.getResources().getDimension(R.dimen.message_item_title_height);
    }

    @Override
    public View adapterItem(BaseActivity ba, View recyledView) {
        // The click listener uses this activity, so a message that was never drawn ignores clicks.
        mBaseActivity = ba;
        View root = recyledView;
        if (recyledView == null)
            root = View.inflate(ba, R.layout.message_item_entity, null);

        ViewGroup parent = (ViewGroup) root.findViewById(R.id.panel);
        TextView  time = (TextView) root.findViewById(R.id.time);
        ViewGroup title = (ViewGroup) root.findViewById(R.id.title);
        ImageView icon = (ImageView) root.findViewById(R.id.icon);

        time.setText(String.format("%s", DateUtil.shortDate(DateUtil.getDateTime(getCreateTime()))));

        // The base version hides the panel and clears the title, so a reused row drops the
        // previous message's views before the subclass adds its own.
        adapterEntityMessage(ba, root, parent, title, icon);

        return root;
    }

    protected void adapterEntityMessage(BaseActivity ba, View rootView, ViewGroup parent, ViewGroup title, ImageView icon) {
        parent.setVisibility(View.GONE);
        title.removeAllViews();
    }

    /**
     * content, schemas and ids are parallel arrays of equal length. Each entry but the last
     * becomes a title TextView; the last is never shown and only sets the row's click target. For
     * content {" name ", "关注了你", ""} with schemas {USER, EMPTY, USER}, the title shows a bold
     * clickable name and gray text, and the row opens the user.
     */
    protected void adapterTitleView(BaseActivity ba, View rootView, ViewGroup title, String[] content, int[] schemas, long[] ids) {
        for (int i=0;i<content.length-1;i++){
            int schema = schemas[i];

            TextView view = new TextView(ba);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setText(content[i]);
            view.setTag(R.id.tag_key_schema, schema);
            view.setTag(R.id.tag_key_value, ids[i]);

            // Entries with a schema get the listener, bold style and a single line capped at 180
            // dp; plain entries keep their tags but are not clickable.
            if (Message.SCHEMA_EMPTY != schema) {
                view.setOnClickListener(mClickListener);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setLines(1);
                view.setTextAppearance(ba, R.style.SmallBoldTitleText);
                view.setMaxWidth((int) Utility.Densitys.dip2px(ba, 180));
            }
            else {
                view.setTextAppearance(ba, R.style.GrayDiscriptionText);
            }

            title.addView(view);
        }

        int schema = schemas[content.length-1];

        // When the final schema is empty, the row gets no listener: a reused row drops the one
        // it held for the previous message.
        if (Message.SCHEMA_EMPTY != schema) {
            rootView.setOnClickListener(mClickListener);
            rootView.setTag(R.id.tag_key_schema, schema);
            rootView.setTag(R.id.tag_key_value, ids[content.length-1]);
        } else {
            rootView.setOnClickListener(null);
        }
    }
    /**
     * Lets an extra view, such as a cover image, open a target through the same tags and listener.
     */
    protected void adapterView(int schema, long value, View view){
        view.setTag(R.id.tag_key_schema, schema);
        view.setTag(R.id.tag_key_value, value);
        view.setOnClickListener(mClickListener);
    }
}
