/*
 * Paged message list: onGetRefreshArg sets up a signed-in call to getMessage(timestamp, 30,
 * handler) for a refresh or a load-more, and onHandlerResponse turns the returned array into
 * messages that replace or extend the list.
 */
package com.dranotec.models.Messages;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.LOG;

import java.util.ArrayList;

public class MessageList extends BaseRefreshEntity<Message> {

    @Override
    public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl, ah);
        long time = DateUtil.getTimestamp();
        Message last = null;
        if ("loadmore".equals(opration)) {
            // Pages on from the last recognized message; with none, from now.
            for (int i = count() - 1; i >= 0 && last == null; i--) {
                last = _entityList.get(i);
            }
            if (last != null) {
                time = last.getCreateTime();
            }
        }
        Object[] a = {time, 30, null};
        ah.args = a;
        ah.needSignIn = true;
        try {
            // If the method is not found, the error is only logged and ah.method is not assigned.
            ah.method = cl.getMethod("getMessage", long.class, int.class, GKJsonResponseHandler.class);
        } catch (NoSuchMethodException e) {
            LOG.e("dranotec.data", e);
        }
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);
        ArrayList<Message> list = MessageCenter.instance().saveToCenterFromDictionaryArray((ArrayList<Object>) json, null);
        if ("loadmore".equals(opration)) {
            _entityList.addAll(list);
        } else if ("refresh".equals(opration)) {
            // Refresh drops all earlier pages; any other operation name leaves the list as it was.
            _entityList = list;
        }
    }

}
