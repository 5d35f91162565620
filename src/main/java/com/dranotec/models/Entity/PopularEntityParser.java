/*
 * Unwraps each popular item: both parsing and the id come from its nested `entity` map, and the
 * parsing itself is delegated to EntityParser.
 */
package com.dranotec.models.Entity;

import com.dranotec.models.IParseable;

import java.util.HashMap;

class PopularEntityParser implements IParseable {

    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> json) {

        HashMap<String, Object> entity = (HashMap<String, Object>)json.get("entity");

        return new EntityParser().parse(entity);
    }

    @Override
    public Object getId(HashMap<String, Object> json) {
        // An item without an `entity` map ends in a NullPointerException here.
        return ((HashMap<String, Object>) json.get("entity")).get("entity_id");
    }
}
