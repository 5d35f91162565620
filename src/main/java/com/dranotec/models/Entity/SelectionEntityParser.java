/*
 * Turns each selection item, shaped as `content.note` plus `content.entity` with an outer
 * `post_time`, into an entity map. parse saves the note to NoteCenter and attaches the resulting
 * Note object as `title_note`. It then copies the converted `post_time` from the outer item into
 * the entity map, which Selection later reads through `getPostTime` to page. getId reads
 * `entity_id` from the nested `content.entity` map.
 */
package com.dranotec.models.Entity;

import com.dranotec.models.IParseable;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.models.Note.NoteParser;

import java.util.HashMap;

class SelectionEntityParser implements IParseable {

    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> json) {
        HashMap<String, Object> note = (HashMap<String, Object>)((HashMap<String, Object>)json.get("content")).get("note");
        // The note is stored in NoteCenter as a side effect of parsing, before the entity itself
        // is saved.
        Note no = NoteCenter.instance().saveToCenterFromDictionary(note,new NoteParser());

        HashMap<String, Object> entity = (HashMap<String, Object>)((HashMap<String, Object>)json.get("content")).get("entity");

        HashMap<String, Object> map = new EntityParser().parse(entity);

        map.put("title_note", no);

        String[] dateKeyList = {"post_time"};
        // The date is converted on the outer item and not on the entity map, and only then copied
        // across.
        ParserUtil.convertDateVarrable(json, dateKeyList);

        map.put("post_time",json.get("post_time"));

        return map;
    }

    @Override
    public Object getId(HashMap<String, Object> json) {
        // An item without `content` or `entity` ends in a NullPointerException here.
        return ((HashMap<String, Object>)((HashMap<String, Object>)json.get("content")).get("entity")).get("entity_id");
    }
}
