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

/**
 * Message for a like: "content" carries the "liker" user and the liked "entity". Both are saved
 * through their centers.
 */
public class UserLikeMessage extends Message {

    public UserLikeMessage(HashMap<String, Object> paramsDic) {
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

        User notedBy = (User)get("liker");
        Entity entity = (Entity)get("entity");

        // Six segments; the entity title and liker nickname get one space on each side.
        String[] titleStrings = new String[] {
                "你的商品", String.format(" %s ", entity.getTitle()),
                "收到了", String.format(" %s ", notedBy.getNickname()),
                "的喜爱", ""};

        // Same positions as the strings: the title pairs with index 0 and the nickname with index
        // 1.
        int[] titleButtonIndex = new int[] {
                -1, 0,
                -1, 1,
                -1, -1};

        // Ids line up by position: the entity id goes with index 0 and the liker id with index 1.
        long[] titleButtonId = new long[] {
                0, entity.getId(),
                0, notedBy.getId(),
                0, entity.getId()};

        adapterTitleView(rootActivity, rootView, titleView, titleStrings, titleButtonIndex, titleButtonId);

        imageView.setImageResource(R.drawable.message_icon_like);
    }
}
