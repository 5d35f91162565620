/*
 * Represents a user profile as a refreshable dictionary entity: its fields come from server maps
 * normalized by UserParser, and a refresh fetches getUser by id, replaces the dictionary and saves
 * this object in UserCenter. The relation to the signed-in user is a bit set of follow, fan and
 * myself flags. setRelationStatus changes it locally, and after toggleFollowing the server's value
 * replaces it. A profile can be saved as a JSON string carrying a version and an MD5 sign, and
 * parseFormJSON accepts only strings whose sign and version match. equals and hashCode use the id
 * alone.
 */
package com.dranotec.models.User;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.APIExcutor;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.models.OnProcessHandler;
import com.dranotec.utils.LOG;
import com.dranotec.utils.MD5;
import com.dranotec.utils.Utility;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class User extends BaseRefreshEntity {

    /**
     * Written into the saved JSON and required to match on load; strings with any other version
     * are rejected.
     */
    private static final int CURRENT_VERSION = 1;

    public static final int RELATION_NONE = 0x00;
    public static final int RELATION_FOLLOW = 0x01;
    public static final int RELATION_FANS = 0x02;
    /**
     * RELATION_BOTH is RELATION_FOLLOW | RELATION_FANS, that is 0x01 | 0x02.
     */
    public static final int RELATION_BOTH = 0x03;
    public static final int RELATION_MYSELF = 0x04;

    /**
     * Name of the follow operation; generateKey derives its status and counter keys from it.
     */
    public static final String INVOKE_TYPE_FOLLOWING = "_following";


    public static final String GENDER_M = "M";
    public static final String GENDER_F = "F";

    /**
     * Defaults: id -1, no relation, every count 0 as a Long because the count getters cast to
     * Long, unverified, empty nickname and bio, and the follow operation's flag and counter pair.
     */
    public void init() {
        super.init();
        set("id", -1L);
        set("relation", 0);
        set("fan_count", 0l);
        set("tag_count", (long) 0);
        set("following_count", (long) 0);
        set("like_count", (long) 0);
        set("entity_note_count", (long) 0);
        set("verified", 0);
        set("nickname", "");
        set("bio", "");

        String[] key = APIExcutor.generateKey(INVOKE_TYPE_FOLLOWING);
        set(key[0], false);
        set(key[1], 0);

    }

    public User() {
    }

    public User(long user_id) {
        setId(user_id);
    }

    public User(HashMap<String, Object> hashMap) {
        setDict(new UserParser().parse(hashMap));
    }

    public String getSession() {
        return (String) get("session");
    }

    public Boolean isEmailVerified() {
        // Unboxes the stored Integer, so verified must be held as an Integer; 1 means verified.
        return (Integer) get("verified") == 1;
    }

    public String getUsername() {
        return (String) get("username");
    }

    public String getNickname() {
        return (String) get("nickname");
    }

    public String getEmail() {
        return (String) get("email");
    }

    public String getBio() {
        return (String) get("bio");
    }

    public String getAvatarOriginURL() {
        return (String) get("avatar_small");
    }

    public String getAvatarSmallURL() {
        return (String) get("avatar_small");
    }

    public String getAvatarLargeURL() {
        return (String) get("avatar_large");
    }

    public Integer getRelationStatus() {
        return (Integer) get("relation");
    }

    public long getFans() {
        Object fan_count = get("fan_count");
        // Returns 0 when fan_count is absent.
        return fan_count == null ? 0 : (Long) fan_count;
    }

    public long getTags() {
        return (Long) get("tag_count");
    }

    public long getFollowings() {
        return (Long) get("following_count");
    }

    public long getLikedCount() {
        return (Long) get("like_count");
    }

    public long getPostEntityNotes() {
        return (Long) get("entity_note_count");
    }

    public String getGender() {
        return (String) get("gender");
    }

    /**
     * Sets or clears only the given bits. Example: a status of 0x01 with RELATION_FANS and
     * yes=true gives 0x01|0x02 = 0x03; with yes=false, ~0x02 & 0x03 gives 0x01.
     */
    public void setRelationStatus(int relation, boolean yes) {
        if (yes) {
            set("relation", getRelationStatus() | relation);
        } else {
            set("relation", ~relation & getRelationStatus());
        }
    }

    public boolean isFollowedRelation() {
        int relation = getRelationStatus();
        // Tests this bit alone, so RELATION_BOTH (0x03) also counts as followed.
        return (relation & RELATION_FOLLOW) == RELATION_FOLLOW;
    }

    public boolean isFansRelation() {
        int relation = getRelationStatus();
        return (relation & RELATION_FANS) == RELATION_FANS;
    }

    public boolean isMyselfRelation() {
        int relation = getRelationStatus();
        return (relation & RELATION_MYSELF) == RELATION_MYSELF;
    }

    public HashMap<String, Object> getWeiboToken() {
        return (HashMap<String, Object>) get("weibo_token");
    }

    public Boolean isBindWeibo() {
        HashMap<String, Object> token = getWeiboToken();
        // True only for a token map that is neither null nor empty.
        return !(token == null || token.isEmpty());
    }

    public HashMap<String, Object> getTaobaoToken() {
        return (HashMap<String, Object>) get("taobao_token");
    }

    public Boolean isBindTaobao() {
        HashMap<String, Object> token = getTaobaoToken();
        return !(token == null || token.isEmpty());

    }

    @Override
    public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl, ah);
        // Matches getUser(long, GKJsonResponseHandler): the id unboxes to long, and null takes the
        // handler position.
        Object[] a = {getId(), null};
        ah.args = a;
        ah.needSignIn = false;
        try {
            ah.method = cl.getMethod("getUser", long.class, GKJsonResponseHandler.class);
        } catch (NoSuchMethodException e) {
            LOG.e("dranotec.data", e);
        }
    }

    @Override
    public void loadmore(GKResponseHandler handler) {
        // A profile has no further pages, so loadmore only writes a log line and never touches
        // handler.
        LOG.i("dranotec.data", String.format("%s unsupport %s", this.getClass().getName(), Utility.getCurrentFunctionName()));
    }


    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);
        // The profile sits under the response's user key. Parsing it replaces this object's
        // dictionary, and then this object is saved into UserCenter.
        HashMap<String, Object> user = (HashMap<String, Object>) ((HashMap<String, Object>) json).get("user");
        setDict(new UserParser().parse(user));
        UserCenter.instance().saveToCenter(this);
    }

    /**
     * The id and the follow state are captured before the request, so the call sends the state as
     * it was when toggling began.
     */
    public void toggleFollowing(GKResponseHandler handler) {
        final long uid = getId();
        final boolean isFollowing = isFollowedRelation();

        APIExcutor.execute(INVOKE_TYPE_FOLLOWING, this, handler, new OnProcessHandler() {
                    public void onHandlerResponse(String opration, Object json) {
                        // Counts completed follow responses under the counter key from
                        // generateKey. The relation bits are then replaced as a whole by the
                        // server's value rather than flipped locally.
                        String countKey = APIExcutor.generateKey(INVOKE_TYPE_FOLLOWING)[1];
                        set(countKey, (Integer) get(countKey) + 1);

                        HashMap<String, Object> map = (HashMap<String, Object>) json;
                        set("relation", map.get("relation"));
                    }

                    public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
                        Object[] a = {uid, isFollowing, null};
                        ah.args = a;
                        // Following or unfollowing requires a signed-in user.
                        ah.needSignIn = true;
                        try {
                            ah.method = cl.getMethod("follow", long.class, boolean.class,
                                    GKJsonResponseHandler.class);
                        } catch (NoSuchMethodException e) {
                            LOG.e("dranotec.data", e);
                        }
                    }

                    public void onRequestStart(String opration, String url) {
                    }
                }
        );
    }

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{");
        stringBuffer.append(String.format("id:%s,", getId()));
        stringBuffer.append(String.format("name:%s,", getUsername()));
        stringBuffer.append(String.format("nick:%s,", getNickname()));
        stringBuffer.append(String.format("avatarOriginURL:%s,", getAvatarOriginURL()));
        stringBuffer.append(String.format("relation:%s,", getRelationStatus()));
        stringBuffer.append(String.format("fans:%s,", getFans()));
        stringBuffer.append(String.format("follow:%s,", getFollowings()));
        stringBuffer.append(String.format("liked:%s,", getLikedCount()));
        stringBuffer.append(String.format("notes:%s,", getPostEntityNotes()));
        stringBuffer.append(String.format("tags:%s", getTags()));
        stringBuffer.append("}");
        return stringBuffer.toString();

    }

    @Override
    public boolean equals(Object o){
        boolean flag = false;
        if (o instanceof User){
            long uid  = ((User) o).getId();
            // The other user's Long id is unboxed for the comparison, so two different User
            // objects with equal ids are equal.
            if (uid == getId()){
                flag = true;
            }
        }

        return flag;

    }

    @Override
    public int hashCode(){
        // Truncates the Long id to an int; equal ids still give equal hashes, which keeps this
        // consistent with equals.
        return getId().intValue();
    }


    public String toJSONString() throws JsonGenerationException, JsonMappingException, IOException{
        ObjectMapper mapper = new ObjectMapper();
        // A LinkedHashMap keeps insertion order, so the JSON text, and with it the sign, depends
        // on this exact key order.
        HashMap<String ,Object> map = new LinkedHashMap<String , Object>();
        map.put("user_id", getId());
        map.put("username", getUsername());
        map.put("nickname", getNickname());
        map.put("avatar_origin", getAvatarOriginURL());
        map.put("avatar_small", getAvatarSmallURL());
        map.put("avatar_large", getAvatarLargeURL());
        map.put("fan_count", getFans());
        map.put("following_count", getFollowings());
        map.put("like_count", getLikedCount());
        map.put("entity_note_count", getPostEntityNotes());
        map.put("tag_count", getTags());
        map.put("session", getSession());
        map.put("verified", isEmailVerified()? 1:0);
        map.put("taobao_token", getTaobaoToken());
        map.put("weibo_token", getWeiboToken());
        map.put("version",CURRENT_VERSION);
        // the sign is the MD5 of everything serialized before it
        String sign = MD5.encode(mapper.writeValueAsString(map));
        // sign is added after hashing, so it is not part of the text that was hashed.
        map.put("sign",sign);
        String values = mapper.writeValueAsString(map);
        return  values;
    }

    public void parseFormJSON(String json) throws JsonParseException, JsonMappingException, IOException{

        ObjectMapper mapper = new ObjectMapper();
        // Jackson reads a JSON object into a LinkedHashMap, which keeps the key order, so
        // serializing it again reproduces the text that was hashed.
        HashMap<String ,Object> maps = (HashMap<String, Object>) mapper.readValue(json, Map.class);
        String sign = (String)maps.remove("sign");
        // The hash is taken after sign is removed but before version is removed, matching
        // toJSONString, which hashed the map with version present and sign absent.
        String calculated_sign = MD5.encode(mapper.writeValueAsString(maps));
        Integer version = (Integer) maps.remove("version");
        // Unboxes version for the comparison. A missing sign or version, a sign mismatch or
        // another version throws IllegalStateException and leaves the dictionary unchanged.
        if (version == null || sign == null || !sign.equals(calculated_sign) || version != CURRENT_VERSION){
            throw new IllegalStateException("Saved user information unpassed the sign..");

        }

        // The map still holds user_id, which UserParser copies into id, and the counts are
        // converted to Long.
        setDict(new UserParser().parse(maps));

    }

    @Override
    public String getIdKey() {
        // Users keep their id under id, which UserParser fills from user_id.
        return "id";
    }
}
