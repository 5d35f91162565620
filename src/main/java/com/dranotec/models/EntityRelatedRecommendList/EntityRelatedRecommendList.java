/*
 * Holds the entities recommended for one entity id and fills them through the BaseRefreshEntity
 * refresh mechanism. onGetRefreshArg aims the call at a getEntityRelatedRecommend(long,
 * GKJsonResponseHandler) method on the supplied class and passes the stored entity_id.
 * onHandlerResponse then replaces the list with entities saved through EntitiesCenter. Paging is
 * not supported: loadmore only logs a message.
 */
package com.dranotec.models.EntityRelatedRecommendList;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.EntitiesCenter;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.util.ArrayList;

public class EntityRelatedRecommendList extends BaseRefreshEntity<Entity> {

    public EntityRelatedRecommendList(long entity_id) {
        set("entity_id", entity_id);
    }

    @Override
    public void init() {
        super.init();
        set("entity_id", -1L);
    }

    @Override
    public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl, ah);

        long entity_id = (Long)get("entity_id");
        // The null second slot lines up with the GKJsonResponseHandler parameter of the method
        // looked up below.
        Object[] args = new Object[]{entity_id, null};
        ah.args = args;
        // The recommendations are requested without requiring a signed-in user.
        ah.needSignIn = false;
        try {
            ah.method = cl.getMethod("getEntityRelatedRecommend", long.class, GKJsonResponseHandler.class);
        } catch (NoSuchMethodException e) {
            LOG.e("dranotec.data", e);
        }
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);

        // Each response replaces the whole list rather than appending to it.
        _entityList = EntitiesCenter.instance().saveToCenterFromDictionaryArray((ArrayList)json);
    }

    @Override
    public void loadmore(GKResponseHandler handler) {
        LOG.i("dranotec.data", String.format("%s unsupport %s", getClass().getName(), Utility.getCurrentFunctionName()));
    }
}
