/*
 * A "guess" list of entities for one category. It requests `getGuess` through reflection with the
 * category id, a count and a handler slot, and stores the parsed entities through EntityCenter.
 * Nothing here changes the arguments between refresh and loadmore.
 */
package com.dranotec.models.Entity;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;

import java.util.ArrayList;

public class GuessList extends BaseRefreshEntity<Entity>{

    private static final int DEFAULT_REQUEST_COUNT = 30;

    @Override
    public void init() {
        super.init();
        set("category_id",0L);
        set("count",DEFAULT_REQUEST_COUNT);
    }

    public GuessList(long category_id){
        set("category_id",category_id);
    }

    public GuessList(long category_id,int count){
        set("category_id",category_id);
        set("count",count);
    }

    public void setCount(int count){
        set("count",count);
    }

    @Override
    public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl, ah);
        // The casts need `category_id` stored as a Long and `count` as an Integer; `init` uses
        // `0L` and an int, and the long and int setters box to those types.
        long category_id = (Long)get("category_id");
        int count = (Integer)get("count");

        ah.args = new Object[]{category_id,count,null};
        ah.needSignIn = false;
        try {
            ah.method = cl.getMethod("getGuess", long.class,int.class, GKJsonResponseHandler.class);
        }catch (NoSuchMethodException e){
            LOG.e("dranotec.data",e);
        }
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);

        ArrayList<Entity> entityList = EntityCenter.instance().saveToCenterFromDictionaryArray((ArrayList) json,new EntityParser());
        // A loadmore appends whatever the same request returns, because no offset or cursor is
        // kept.
        if("loadmore".equals(opration)){
            _entityList.addAll(entityList);
        }else if("refresh".equals(opration)){
            _entityList = entityList;
        }
    }
}
