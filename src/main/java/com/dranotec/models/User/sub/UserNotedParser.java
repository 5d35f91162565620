/*
 * Turns one record holding note and entity maps into entity fields. The note is saved in
 * NoteCenter and the entity map is parsed by EntityParser. The resulting Note is then attached
 * under both user_note and title_note.
 */
package com.dranotec.models.User.sub;

import com.dranotec.models.Entity.EntityParser;
import com.dranotec.models.IParseable;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.models.Note.NoteParser;

import java.util.HashMap;

class UserNotedParser implements IParseable {

	@Override
	public HashMap<String, Object> parse(HashMap<String, Object> json) {
		HashMap<String, Object> note = (HashMap<String, Object>) json.get("note");
		Note no = NoteCenter.instance().saveToCenterFromDictionary(note,
				new NoteParser());

		HashMap<String, Object> entity = (HashMap<String, Object>) json.get("entity");
		HashMap<String, Object> result = new EntityParser().parse(entity);

		result.put("user_note", no);
		result.put("title_note", no);

		return result;
	}

	@Override
	public Object getId(HashMap<String, Object> json) {
		// The id comes from the nested entity map, so a noted entity is keyed in EntityCenter by
		// the same entity_id as a plain one.
		return ((HashMap<String, Object> )(json.get("entity"))).get("entity_id");
	}
}
