/*
 * A news feed of notes that is paged by a timestamp cursor. onGetRefreshArg fills the holder with
 * a reflective call to a `getFeed` method: scale, type, the cursor timestamp, the page size and a
 * handler slot. onHandlerResponse saves the returned notes through NoteCenter, then replaces or
 * extends `_entityList`. It then moves the cursor back to the creation time of the last note
 * received. A refresh resets the cursor to now before building its arguments, so a later loadmore
 * continues from where the previous response stopped.
 */
package com.dranotec.models.Entity;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.LOG;

import java.util.ArrayList;

public class Feed extends BaseRefreshEntity<Note> {
    public final static String SCALE_ALL = "all";
    public final static String SCALE_FRIEND = "friend";

    public final static String TYPE_ENTITY = "entity";

    /**
     * Sent as the count argument on every request, so the page size cannot be changed per
     * instance.
     */
    private final static int DEFAULT_REQUEST_COUNT = 30;

    @Override
    public void init(){
        super.init();
        set("scale", SCALE_ALL);
        set("type", TYPE_ENTITY);
        set("timestamp",DateUtil.getTimestamp());
    }

    public Feed setScale(String aScale){
        set("scale",aScale);
        return this;
    }
    public Feed setTimestamp(long timestamp) {
        set("timestamp", timestamp);
        return this;
    }

    public String getScale(){
        return (String)get("scale");
    }

    public String getType(){
        return (String)get("type");
    }

    public long getTimestamp(){
        return (Long)get("timestamp");
    }

    @Override
    public void onGetRefreshArg(String opration, Class cl,InvokeArgementHolder ah ) {
        super.onGetRefreshArg(opration, cl, ah);

        // Only a refresh restarts from the current time; a loadmore keeps the cursor that the last
        // response set.
        if("refresh".equals(opration)){
            setTimestamp(DateUtil.getTimestamp());
        }

        String scale = getScale();

        // The order here must match the getMethod parameter list below, and the last slot is left
        // null in the handler position.
        ah.args = new Object[]{scale,getType(),getTimestamp(),DEFAULT_REQUEST_COUNT,null};
        // only the friend feed requires a signed-in user
        ah.needSignIn = SCALE_FRIEND.equals(scale);
        try {
            // If no such method exists, the error is only logged and `ah.method` keeps whatever
            // the superclass call left there.
            ah.method = cl.getMethod("getFeed", String.class, String.class, long.class, int.class, GKJsonResponseHandler.class);
        }catch (NoSuchMethodException e){
            LOG.e("dranotec.data",e);
        }
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);

        ArrayList<Note> noteList = NoteCenter.instance().saveToCenterFromDictionaryArray((ArrayList)json,new EventParser());

        // An operation name other than these two changes no list, but the cursor below still
        // advances.
        if("loadmore".equals(opration)){
            _entityList.addAll(noteList);
        }else if("refresh".equals(opration)){
            _entityList = noteList;
        }

        // An empty page leaves the cursor unchanged, so another loadmore sends the same timestamp
        // again.
        if(noteList.size() == 0) return;

        // next page starts from the creation time of the last note received
        Note lastNote = noteList.get(noteList.size() - 1);
        setTimestamp(DateUtil.getTimestamp(lastNote.getCreateTime()));
    }
}
