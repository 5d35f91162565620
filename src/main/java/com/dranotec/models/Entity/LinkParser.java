/*
 * Prepares a link's JSON map for storage: it converts the listed numeric keys to long values and
 * identifies each link by its `buy_link` URL instead of by `entity_id`.
 */
package com.dranotec.models.Entity;

import com.dranotec.models.IParseable;

import java.util.HashMap;

class LinkParser implements IParseable {

    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> json) {

        String[] intKeyList = {"entity_id","price","cid","volume"};

        ParserUtil.convertLongVarrable(json, intKeyList);

        // Returns the same map it was given, after the conversion.
        return json;
    }

    @Override
    public Object getId(HashMap<String, Object> json) {
        return json.get("buy_link");
    }
}
