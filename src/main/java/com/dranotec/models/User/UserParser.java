/*
 * Normalizes a raw user map in place: copies user_id into id when it is present, converts the id
 * and the count fields to Long through ParserUtil, and fills a missing bio with an empty string.
 * It returns the same map it was given.
 */
package com.dranotec.models.User;

import com.dranotec.models.IParseable;

import java.util.HashMap;

public class UserParser implements IParseable {

    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> json) {

        Object relation = json.get("relation");
        if (relation != null) {
            json.put("relation", relation);
        }
        if (json.get("user_id") != null) {
            json.put("id", json.get("user_id"));
        }
        String[] intKeyList = {"id", "like_count", "entity_note_count", "tag_count", "following_count", "fan_count"};
        ParserUtil.convertLongVarrable(json, intKeyList);

        if (json.get("bio") == null) {
            json.put("bio", "");
        }
        return json;
    }

    @Override
    public Object getId(HashMap<String, Object> json) {
        // Users are keyed by id, the field that parse fills from user_id.
        return json.get("id");
    }
}
