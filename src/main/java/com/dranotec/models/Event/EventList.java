/*
 * Paged activity feed that needs a signed-in user. onGetRefreshArg builds arguments for
 * getActivity(Date, handler): a null date for a refresh, or the update time of the last loaded
 * event for loadmore. onHandlerResponse replaces the list on refresh and appends to it on
 * loadmore.
 */
package com.dranotec.models.Event;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.Date;

public class EventList extends BaseRefreshEntity<Event> {

    @Override
    public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl, ah);
        Date time = null;
        // Loadmore needs at least one loaded event, because the last event's update time is the
        // paging cursor; on an empty list, get(-1) throws.
        if("loadmore".equals(opration)){
            Event last = _entityList.get(count() - 1);
            time = last.getUpdateTime();
        }
        Object[] args = new Object[]{time, null};
        ah.args = args;
        ah.needSignIn = true;
        try {
            ah.method = cl.getMethod("getActivity", Date.class, GKJsonResponseHandler.class);
        } catch (NoSuchMethodException e) {
            LOG.e("dranotec.data", e);
        }
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);
        ArrayList<Event> list = EventCenter.instance().saveToCenterFromDictionaryArray((ArrayList)json);

        // Any operation other than "loadmore" or "refresh" converts the events but leaves the list
        // unchanged.
        if("loadmore".equals(opration)){
            _entityList.addAll(list);
        }
        else if("refresh".equals(opration)){
            _entityList = list;
        }
    }
}
