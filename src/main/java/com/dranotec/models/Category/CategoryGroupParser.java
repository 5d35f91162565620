/*
 * Parses one group record: group_id goes through ParserUtil.convertLongVarrable, and the nested
 * content array is parsed into Category entities saved in CategoryCenter and put back under
 * content, which CategoryGroup.getCategory later casts to a list.
 */
package com.dranotec.models.Category;

import com.dranotec.models.IParseable;

import java.util.ArrayList;
import java.util.HashMap;

class CategoryGroupParser implements IParseable {

    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> json) {
        String[] intKeyList = { "group_id" };
        ParserUtil.convertLongVarrable(json, intKeyList);
        ArrayList<Object> category = (ArrayList<Object>)json.get("content");
        ArrayList<Category> list = CategoryCenter.instance().saveToCenterFromDictionaryArray(category,
                new CategoryParser());
        json.put("content", list);
        return json;
    }

    @Override
    public Object getId(HashMap<String, Object> json) {
        return json.get("group_id");
    }

}
