/*
 * Message for a new follower: parse saves content.follower through UserCenter and keeps the
 * returned User. The row shows the follower's padded nickname, then gray text, and the whole row
 * opens that user's page.
 */
package com.dranotec.models.Messages.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranotec.R;
import com.dranotec.models.Messages.Message;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserParser;
import com.dranotec.ui.base.BaseActivity;

import java.util.HashMap;

public class FollowMessage extends Message {

    public FollowMessage(HashMap<String, Object> dict){
        parse(dict);
    }

    @Override
    public void parse(HashMap<String, Object> dict) {
        super.parse(dict);

        // A missing content map throws NullPointerException here, after type and time are already
        // set.
        HashMap<String, Object> userDict = (HashMap<String, Object>) ((HashMap<String, Object>)dict.get("content")).get("follower");
        User u = UserCenter.instance().saveToCenterFromDictionary(userDict, new UserParser());
        set("follower", u);
    }

    public User getFollower(){
        return (User)get("follower");
    }

    @Override
    protected void adapterEntityMessage(BaseActivity ba, View rootView,
                                        ViewGroup parent, ViewGroup title, ImageView icon) {
        super.adapterEntityMessage(ba, rootView, parent, title, icon);

        User u = (User)get("follower");

        // The empty last entry is not shown; with schema USER and the follower's id, it makes the
        // row open the profile.
        String  []content = new String  []{String.format(" %s ", u.getNickname()), "关注了你", ""};
        int  []schemas = new int[]{Message.SCHEMA_USER, Message.SCHEMA_EMPTY, Message.SCHEMA_USER};
        long []ids = new long[]{u.getId(), 0, u.getId()};

        adapterTitleView(ba, rootView, title, content, schemas, ids);
        icon.setImageResource(R.drawable.message_icon_attention);
    }
}
