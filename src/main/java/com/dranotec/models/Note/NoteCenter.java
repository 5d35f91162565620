/*
 * Holds the single NoteCenter, created eagerly, a BaseCenter for Note objects that starts with
 * isCreatingNote set to false.
 */
package com.dranotec.models.Note;

import com.dranotec.models.BaseCenter;

public class NoteCenter extends BaseCenter<Note> {
    private static NoteCenter ourInstance = new NoteCenter();

    public static NoteCenter instance() {
        return ourInstance;
    }

    private NoteCenter() {
        super(Note.class);
        set("isCreatingNote", false);
    }

    @Override
    public void init() {
        super.init();
    }

    public void deleteNote(){};
}
