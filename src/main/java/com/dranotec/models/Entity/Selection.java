/*
 * A list of selected entities, filtered by a category id and paged by post time. onGetRefreshArg
 * sets up a reflective `getSelection` call with the category, a timestamp, the page size and a
 * handler slot. The timestamp is the current time, except for loadmore, which uses the post time
 * of the last entity already loaded. The response is a list of wrappers that SelectionEntityParser
 * turns into entities carrying `post_time` and a `title_note`, which is what the next loadmore
 * reads.
 */
package com.dranotec.models.Entity;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.LOG;

import java.util.ArrayList;

public class Selection extends BaseRefreshEntity<Entity> {

    public final static int DEFAULT_SELECTION_INDEX = 0;

    private final static int DEFAULT_REQUEST_SELECTION_COUNT = 30;

    @Override
    public void init() {
        super.init();
        set("categoryID", 0);
    }

    public Selection() {}

    public Selection(int categoryID) {
        // The chained constructor is empty, so this only adds the category.
        this();
        set("categoryID", categoryID);
    }

    @Override
    public void onGetRefreshArg(String opration, Class cl,InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl, ah);

        long timeStamp = DateUtil.getTimestamp();

        // load more continues from the post time of the last loaded entity
        if("loadmore".equals(opration)){
            // This reads the last element through `count() - 1`, so it expects a refresh to have
            // filled the list with at least one entity first.
            Entity lastEntity = _entityList.get(count() - 1);
            timeStamp = DateUtil.getTimestamp(lastEntity.getPostTime());
        }

        // `categoryID` must be stored as an Integer, matching `init` and both setters.
        int categoryID = (Integer)get("categoryID");

        ah.args = new Object[]{categoryID,timeStamp,DEFAULT_REQUEST_SELECTION_COUNT,null};
        ah.needSignIn = false;
        try {
            ah.method = cl.getMethod("getSelection", int.class, long.class, int.class, GKJsonResponseHandler.class);
        }catch (NoSuchMethodException e){
            LOG.e("dranotec.data",e);
        }
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);
        ArrayList<Entity> selectionList = EntityCenter.instance().saveToCenterFromDictionaryArray((ArrayList)json,new SelectionEntityParser());

        // Other operation names leave the list as it was.
        if("loadmore".equals(opration)){
            _entityList.addAll(selectionList);
        }else if("refresh".equals(opration)){
            _entityList = selectionList;
        }
    }

    /**
     * Takes effect on the next request; the list already loaded is kept until a refresh replaces
     * it.
     */
    public void changeCategoryID(int categoryID) {
        set("categoryID", categoryID);
    }

    public int getCategoryID() {
        return (Integer)get("categoryID");
    }
}
