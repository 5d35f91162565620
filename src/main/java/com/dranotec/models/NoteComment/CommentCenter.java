/*
 * Holds the single process-wide store of Comment objects, created eagerly by the static field,
 * with an isCreatingComment flag that starts as false.
 */
package com.dranotec.models.NoteComment;

import com.dranotec.models.BaseCenter;

public class CommentCenter extends BaseCenter<Comment> {

    private static CommentCenter ourInstance = new CommentCenter();

    public static CommentCenter instance() {
        return ourInstance;
    }

    private CommentCenter() {
        super(Comment.class);
        set("isCreatingComment", false);
    }
}
