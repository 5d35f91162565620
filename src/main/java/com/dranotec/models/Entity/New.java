/*
 * Pages through the newest entities for BaseRefreshEntity. The refresh-argument hook picks the
 * getNews method and its arguments, with a time bound taken from now or from the last loaded
 * entity. The response hook stores the parsed entities in EntityCenter and then replaces or
 * extends the list.
 */
package com.dranotec.models.Entity;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.LOG;

import java.util.ArrayList;

/**
 * Newest entities of all categories, paged by creation time.
 */
public class New extends BaseRefreshEntity<Entity> {

    /**
     * Passed as the category argument of getNews.
     */
    private final static long DEFAULT_NEWS_CATEGORY = 0;

    private final static int DEFAULT_REQUEST_NEWS_COUNT = 30;

    @Override
    public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl, ah);

        // Refresh pages from now, load more from the creation time of the last loaded entity.
        long timeStamp = DateUtil.getTimestamp();
        if ("loadmore".equals(opration)) {
            // Load more needs at least one loaded entity; with an empty list this index is -1 and
            // get throws.
            Entity lastEntity = _entityList.get(count() - 1);
            timeStamp = DateUtil.getTimestamp(lastEntity.getCreateTime());
        }

        // The order matches the getNews signature looked up below; the handler slot is left null
        // here.
        ah.args = new Object[]{DEFAULT_NEWS_CATEGORY, timeStamp, DEFAULT_REQUEST_NEWS_COUNT, null};
        ah.needSignIn = false;
        try {
            // A failed lookup is only logged, so ah.method keeps whatever value it had before.
            ah.method = cl.getMethod("getNews", long.class, long.class, int.class, GKJsonResponseHandler.class);
        } catch (NoSuchMethodException e) {
            LOG.e("dranotec.data", e);
        }
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);
        // json must be an ArrayList of dictionaries, or the cast throws.
        ArrayList<Entity> newList = EntityCenter.instance().saveToCenterFromDictionaryArray((ArrayList) json, new EntityParser());

        // Any other operation name parses and stores the entities but leaves the list unchanged.
        if ("loadmore".equals(opration)) {
            _entityList.addAll(newList);
        } else if ("refresh".equals(opration)) {
            _entityList = newList;
        }
    }
}
