/*
 * Loads the entities a user has filed under one tag. The stored user id and tag become the
 * arguments of a reflective getUserTagEntity call that needs no sign-in. The response's
 * entity_list is saved through EntityCenter, and a refresh makes the result the visible list.
 */
package com.dranotec.models.User;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.Entity.EntityParser;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;

public class TagEntityList extends BaseRefreshEntity<Entity> {

    @Override
    public void init() {
        super.init();
        set("tag", "");
        set("user_id", 0l);
    }

    public void setTag(String tag) {
        set("tag", tag);
    }

    public String getTag() {
        return (String) get("tag");
    }

    public Long getUserId() {
        return (Long) get("user_id");
    }

    public TagEntityList(long uid, String tag) {
        set("tag",tag);
        set("user_id",uid);
    }

    @Override
    public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration,cl,ah);
        // Order must match getUserTagEntity(long, String, GKJsonResponseHandler); the Long user id
        // unboxes to long, and null takes the handler position.
        Object[] a = {getUserId(), getTag(), null };
        ah.args = a;
        // Tag lists can be read without signing in.
        ah.needSignIn = false;
        try {
            ah.method = cl.getMethod("getUserTagEntity",long.class, String.class,GKJsonResponseHandler.class);
        } catch (NoSuchMethodException e) {
            LOG.e("dranotec.data",e);
        }
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration,json);
        HashMap<String, Object> map = (HashMap<String, Object>)json;
        // The entities are saved to EntityCenter on every response, loadmore included, even though
        // only a refresh keeps the returned list.
        ArrayList<Entity> list =
                EntityCenter.instance().saveToCenterFromDictionaryArray((ArrayList<Object>) map.get("entity_list"), new EntityParser());

        // only a refresh replaces the list; loadmore leaves it unchanged
        if ("refresh".equals(opration)){
            _entityList = list;
        }
    }
}
