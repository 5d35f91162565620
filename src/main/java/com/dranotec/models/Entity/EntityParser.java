/*
 * Normalises a raw item map in place and returns that same map. ParserUtil turns the id and count
 * fields into Long and the time fields into Date. item_list is turned into Link objects, which are
 * stored in LinkCenter and kept under links.
 */
package com.dranotec.models.Entity;

import com.dranotec.models.IParseable;

import java.util.ArrayList;
import java.util.HashMap;

public class EntityParser implements IParseable {
    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> json) {
        String[] intKeyList = {"entity_id","category_id","like_count","note_count"};
        ParserUtil.convertLongVarrable(json, intKeyList);
        String[] dateKeyList = {"created_time", "updated_time"};
        ParserUtil.convertDateVarrable(json, dateKeyList);

        //convert links
        Object obj = json.get("item_list");
        if(obj !=null) {
            try {
                ArrayList<Object> array = (ArrayList<Object>)obj;
                ArrayList<Link> links = LinkCenter.instance().saveToCenterFromDictionaryArray(array, new LinkParser());
                json.put("links", links);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    @Override
    public Object getId(HashMap<String, Object> json) {
        return json.get("entity_id");
    }
}
