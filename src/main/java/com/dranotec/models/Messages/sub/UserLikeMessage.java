/*
 * Builds a message telling the user that someone liked one of their entities. parse reads
 * content.liker as a User and content.entity as an Entity through their centers and stores them
 * under liker and entity. adapterEntityMessage turns those two values into a six-segment title and
 * sets the like icon.
 */
package com.dranotec.models.Messages.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranotec.R;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.Entity.EntityParser;
import com.dranotec.models.Messages.Message;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserParser;
import com.dranotec.ui.base.BaseActivity;

import java.util.HashMap;

public class UserLikeMessage extends Message {

    public UserLikeMessage(HashMap<String, Object> paramsDic) {
        // Parse runs in the constructor, so liker and entity are read before any view code runs; a
        // missing content map throws a NullPointerException.
        parse(paramsDic);
    }

    @Override
    public void parse(HashMap<String, Object> paramsDic) {
        super.parse(paramsDic);
        //parse liker
        HashMap<String, Object> dic  = (HashMap<String,Object>)((HashMap<String,Object>)paramsDic.get("content")).get("liker");
        User user = UserCenter.instance().saveToCenterFromDictionary(dic, new UserParser());
        set("liker", user);

        //parse entity
        dic  = (HashMap<String,Object>)((HashMap<String,Object>)paramsDic.get("content")).get("entity");
        Entity entity = EntityCenter.instance().saveToCenterFromDictionary(dic, new EntityParser());
        set("entity", entity);
    }

    @Override
    protected void adapterEntityMessage(BaseActivity rootActivity, View rootView, ViewGroup contentView, ViewGroup titleView, ImageView imageView) {
        super.adapterEntityMessage(rootActivity, rootView, contentView, titleView, imageView);

        User liker = (User)get("liker");
        Entity entity = (Entity)get("entity");

        String[] content = new String[] {
                "你的商品", String.format(" %s ", entity.getTitle()),
                "收到了", String.format(" %s ", liker.getNickname()),
                "的喜爱", ""};

        // Same positions as the strings: the title pairs with SCHEMA_ENTITY and the nickname with
        // SCHEMA_USER.
        int[] schemas = new int[] {
                Message.SCHEMA_EMPTY, Message.SCHEMA_ENTITY,
                Message.SCHEMA_EMPTY, Message.SCHEMA_USER,
                Message.SCHEMA_EMPTY, Message.SCHEMA_EMPTY};

        // Ids line up by position: the entity id goes with SCHEMA_ENTITY and the liker id with SCHEMA_USER.
        long[] ids = new long[] {
                0, entity.getId(),
                0, liker.getId(),
                0, entity.getId()};

        // All three arrays must have the same length, six here; segment 5 is empty text with
        // SCHEMA_EMPTY, yet its id slot holds the entity id.
        adapterTitleView(rootActivity, rootView, titleView, content, schemas, ids);

        imageView.setImageResource(R.drawable.message_icon_like);
    }
}
