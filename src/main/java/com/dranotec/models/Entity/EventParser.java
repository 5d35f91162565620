/*
 * Parses an event whose content holds an entity and a note. The entity is stored in EntityCenter
 * and the note in NoteCenter, and the stored note becomes both the entity's user_note and its
 * title_note. The returned map is the note's raw map, with the Entity added under entity.
 */
package com.dranotec.models.Entity;

import com.dranotec.models.IParseable;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.models.Note.NoteParser;

import java.util.HashMap;

class EventParser implements IParseable {
    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> json) {
        HashMap<String, Object> entityMap = (HashMap<String, Object>) json.get("content");
        entityMap = (HashMap<String, Object>) entityMap.get("entity");
        Entity e = EntityCenter.instance().saveToCenterFromDictionary(entityMap, new EntityParser());

        HashMap<String, Object> note = (HashMap<String, Object>) json.get("content");
        note = (HashMap<String, Object>) note.get("note");
        Note no = NoteCenter.instance().saveToCenterFromDictionary(note, new NoteParser());
        e.set("user_note", no);
        e.set("title_note", no);
        note.put("entity", e);
        return note;
    }

    @Override
    public Object getId(HashMap<String, Object> json) {
        // The id is the note_id of the note inside content.
        HashMap<String, Object> note = (HashMap<String, Object>) json.get("content");
        note = (HashMap<String, Object>) note.get("note");
        return note.get("note_id");
    }
}
