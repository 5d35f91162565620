/*
 * A single-page list of popular entities, grouped as "daily" or "weekly" with "weekly" as the
 * default. onGetRefreshArg sets up a reflective `getPopular_` call that takes only the group and a
 * handler slot. The response is a map whose `content` list holds wrappers, and PopularEntityParser
 * unwraps each one to its `entity`. Each response replaces the list whatever the operation, and
 * loadmore is overridden so that it only logs.
 */
package com.dranotec.models.Entity;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.util.ArrayList;
import java.util.Map;

public class Popular extends BaseRefreshEntity<Entity>{

    public final static String POPULAR_TYPE_DAILY = "daily";

    public final static String POPULAR_TYPE_WEEKLY = "weekly";

    @Override
    public void init() {
        super.init();
        set("group", POPULAR_TYPE_WEEKLY);
    }

    public Popular() {
    }

    public Popular(String aGroup) {
        set("group", aGroup);
    }

    public String getGroup() {
        return (String)get("group");
    }

    public void setGroup(String value) {
        set("group", value);
    }

    @Override
    public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl, ah);
        String group = getGroup();

        // The group is the only request parameter, so there is no paging state to keep.
        ah.args = new Object[]{group,null};
        ah.needSignIn = false;
        try {
            ah.method = cl.getMethod("getPopular_", String.class, GKJsonResponseHandler.class);
        }catch (NoSuchMethodException e){
            LOG.e("dranotec.data",e);
        }
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);
        // The list is replaced without checking the operation, because only one page exists.
        _entityList = EntityCenter.instance().saveToCenterFromDictionaryArray((ArrayList) ((Map) json).get("content"), new PopularEntityParser());
    }

    /**
     * No request is made here and the handler is not called.
     */
    @Override
    public void loadmore(GKResponseHandler handler) {
        LOG.i("dranotec.data", String.format("%s unsupport %s",getClass().getName(), Utility.getCurrentFunctionName()));
    }
}
