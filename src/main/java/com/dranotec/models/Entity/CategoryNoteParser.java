/*
 * Parses a listing item that pairs a note with its entity: the note map goes through NoteParser,
 * the entity is stored in EntityCenter, and the resulting Entity object is attached to the parsed
 * note under entity.
 */
package com.dranotec.models.Entity;

import com.dranotec.models.IParseable;
import com.dranotec.models.Note.NoteParser;

import java.util.HashMap;

class CategoryNoteParser implements IParseable {
    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> json) {
        HashMap<String, Object> note = (HashMap<String, Object>) json.get("note");
        HashMap<String, Object> result = new NoteParser().parse(note);
        HashMap<String, Object> entityMap = (HashMap<String, Object>)json.get("entity");
        Entity e = EntityCenter.instance().saveToCenterFromDictionary(entityMap, new EntityParser());
        result.put("entity", e);
        return result;
    }

    @Override
    public Object getId(HashMap<String, Object> json) {
        HashMap<String, Object> note = (HashMap<String, Object>) json.get("note");
        // The id comes from the nested note's note_id, not from the entity.
        return note.get("note_id");
    }
}
