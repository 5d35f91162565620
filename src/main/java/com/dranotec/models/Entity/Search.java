/*
 * A keyword search over entities, paged by an offset. It searches either all entities or only the
 * user's liked ones, depending on `meOnly`. onGetRefreshArg sets up a reflective `getSearch` call
 * with scope, keyword, offset, count and a handler slot, and a refresh resets the offset to 0
 * first. The response holds a `stat` map with the totals and an `entity_list`. The offset then
 * moves forward by the number of entities received, so the next loadmore asks for the following
 * page.
 */
package com.dranotec.models.Entity;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;

public class Search extends BaseRefreshEntity<Entity> {

    @Override
    public void init() {
        // Defaults are 50 per page and offset 1, with both totals at 0 until a response arrives.
        super.init();
        set("keyword","");
        set("count", 50);
        set("offset", 1);
        set("all_count",0);
        set("like_count",0);
        set("meOnly",false);
    }

    public Search(String aKeyword, int count, int offset) {
        set("keyword",aKeyword);
        set("count",count);
        set("offset",offset);
    }

    public Search(String aKeyword, int offset) {
        set("keyword", aKeyword);
        set("offset", offset);
    }

    public Search(String aKeyword) {
        set("keyword",aKeyword);
    }

    public void setKeyword(String keyword){
        set("keyword", keyword);
    }

    public void setCount(int count) {
        set("count", count);
    }

    public void setOffset(int offset) {
        set("offset", offset);
    }

    public void setMeOnly(boolean meOnly){
        set("meOnly",meOnly);
    }

    public boolean isMeOnly(){
        return (Boolean)get("meOnly");
    }

    public String getKeyword(){
        return (String)get("keyword");
    }

    public int getCount(){
        return (Integer)get("count");
    }

    public int getOffset(){
        return (Integer)get("offset");
    }

    @Override
    public void onGetRefreshArg(String opration, Class cl,InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl,ah);

        // A refresh always starts at 0, so an offset given to a constructor or `setOffset` only
        // matters if loadmore runs before any refresh.
        if("refresh".equals(opration)){
            set("offset",0);
        }

        int offset = getOffset();
        int count = getCount();
        // `meOnly` selects the "like" scope; otherwise the search covers "all".
        String scope = isMeOnly()?"like":"all";
        String keyword = getKeyword();
        // The order must match the getMethod parameter list below, and the last slot is left null
        // for the handler.
        ah.args = new Object[]{scope,keyword,offset,count,null};
        ah.needSignIn = false;
        try {
            ah.method = cl.getMethod("getSearch", String.class, String.class, int.class, int.class, GKJsonResponseHandler.class);
        }catch (NoSuchMethodException e){
            LOG.e("dranotec.data",e);
        }
    }

    /**
     * Both totals reflect only the latest response's `stat` map.
     */
    public int getCountAll(){
        return (Integer) get("all_count");
    }

    public int getCountMine(){
        return (Integer) get("like_count");
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);
        HashMap<String,Object> map =    (HashMap<String,Object>)json;
        // The totals are stored exactly as they arrive, and the getters cast them to Integer.
        HashMap<String,Object> statics = (HashMap<String,Object>)map.get("stat");
        set("all_count",statics.get("all_count"));
        set("like_count",statics.get("like_count"));

        ArrayList<Entity> searchList = EntityCenter.instance().saveToCenterFromDictionaryArray((ArrayList)map.get("entity_list"),new EntityParser());

        // Example: a refresh sets 0 and gets 50 entities, so the offset becomes 50; a loadmore
        // then sends 50 and gets 20, so it becomes 70.
        int offset = getOffset() + (searchList == null?0:searchList.size());
        setOffset(offset);

        if("loadmore".equals(opration)){
            _entityList.addAll(searchList);
        }else if("refresh".equals(opration)){
            _entityList = searchList;
        }
    }
}
