/*
 * Parses one category record by passing category_id through ParserUtil.convertLongVarrable; getId
 * reads that same key.
 */
package com.dranotec.models.Category;

import com.dranotec.models.IParseable;

import java.util.HashMap;

public class CategoryParser implements IParseable {
    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> json) {
        String[] intKeyList = { "category_id" };
        ParserUtil.convertLongVarrable(json, intKeyList);
        return json;
    }

    @Override
    public Object getId(HashMap<String, Object> json) {
        return json.get("category_id");
    }
}
