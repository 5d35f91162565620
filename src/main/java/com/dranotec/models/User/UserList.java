/*
 * Base for paged lists of a user's social connections, fetched through getSocialList with a name
 * chosen by the subclass and pages of 30. A refresh resets the offset to 0 and replaces the list;
 * loadmore asks from the current offset and appends. Each response is saved into UserCenter, the
 * offset advances by the number of users received, and an id-keyed map of the listed users is kept
 * for membership checks.
 */
package com.dranotec.models.User;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class UserList extends BaseRefreshEntity<User> {

    public static final int TYPE_FANS = 1;
    public static final int TYPE_FOLLOWING = 2;

    /**
     * Static, so one map is shared by every UserList instance, Fans and Following alike, and a
     * refresh of any list replaces it.
     */
    protected static HashMap<Long,User> _users = new LinkedHashMap<Long, User>();

    @Override
    public void init() {
        super.init();
        set("user_id", -1);
        set("offset",0);
    }

    public UserList(Long uid){
        set("user_id",uid);
    }

    public int getType(){
        return (Integer)get("type");
    }

    public void setType(int type){
        set("type",type);
    }

    public Long getUserId(){
        return (Long)get("user_id");
    }

    public void setUserId(Long uid){
        set("user_id",uid);
    }

    public int getOffset(){
        return (Integer)get("offset");
    }

    public void setOffset(int offset){
        set("offset",offset);
    }

    @Override
    public final void onGetRefreshArg(String opration,Class cl,InvokeArgementHolder ah){
        super.onGetRefreshArg(opration, cl, ah);
        if ("refresh".equals(opration)){
            setOffset(0);
        }
        String name = getMethodName();
        // Matches getSocialList(long, String, int, int, GKJsonResponseHandler): user id, list
        // name, offset, page size 30, and null in the handler position.
        Object[] a = {getUserId(), name, getOffset(), 30, null};
        ah.args = a;
        ah.needSignIn = false;
        try {
            ah.method = cl.getMethod("getSocialList",long.class, String.class, int.class, int.class, GKJsonResponseHandler.class);
        } catch (NoSuchMethodException e) {
            LOG.e("dranotec.data",e);
        }

    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration,json);
        ArrayList<User> list = UserCenter.instance().saveToCenterFromDictionaryArray((ArrayList<Object>) json, new UserParser());

        HashMap<Long,User> users = toMap(list);
        // Example: an offset of 30 with 12 users received gives 42 for the next loadmore. After a
        // refresh, which first reset the offset to 0, the same 12 users give 12.
        setOffset(getOffset() + list.size());
        if ("loadmore".equals(opration)){
            _entityList.addAll(list);
             // putAll overwrites entries whose ids are already present, so a user sent twice
             // appears twice in the list but once in the map.
             _users.putAll(users);
        }
        else if ("refresh".equals(opration)){
            _entityList = list;
            _users = users;
        }
    }

    private HashMap<Long,User> toMap(ArrayList<User> list){
        HashMap<Long,User> users = new LinkedHashMap<Long, User>();
        for(User user:list){
            // A later user with the same id replaces the earlier one, while the LinkedHashMap
            // keeps the order of first insertion.
            users.put(user.getId(),user);
        }
        return users;
    }

    protected abstract String getMethodName();


}
