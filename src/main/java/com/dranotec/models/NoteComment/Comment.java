/*
 * Models one note comment as a key/value dictionary held by BaseModel, built either from a comment
 * id or from a server map run through CommentParser. The getters cast stored values back to their
 * types, so they rely on the parser having turned ids into Long and times into Date. Deletion goes
 * through APIExcutor with an anonymous OnProcessHandler that supplies the reflective API call and
 * records the server's delete status on this object.
 */
package com.dranotec.models.NoteComment;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.APIExcutor;
import com.dranotec.models.BaseModel;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.models.OnProcessHandler;
import com.dranotec.models.User.User;
import com.dranotec.utils.LOG;

import java.util.Date;
import java.util.HashMap;

public class Comment extends BaseModel {
    public static final String INVOKE_TYPE_DELETE = "delete";

    /**
     * Sets the defaults: the delete operation's flag and counter pair, and -1 as the "no id" value
     * for the comment, note and replied-comment ids.
     */
    public void init() {
        super.init();
        // generateKey returns two keys for the delete operation; the first starts as false and the
        // second as the count 0.
        String key[] = APIExcutor.generateKey(INVOKE_TYPE_DELETE);
        set(key[0], false);
        set(key[1], 0);

        set("comment_id", -1l);
        set("note_id", -1l);
        set("reply_to_comment_id", -1l);
    }

    public Comment() {
    }

    public Comment(long comment_id) {
        set("comment_id", comment_id);
    }

    /**
     * CommentParser converts the raw map in place, so ids become Long, created_time a Date and
     * nested users User objects, before it becomes this comment's dictionary.
     */
    public Comment(HashMap<String, Object> hashMap) {
        setDict(new CommentParser().parse(hashMap));
    }

    public void setDeleteStatus(int status){
        set("delete_already", status) ;
    }
    public int getDeleteStatus(){
        return (Integer)get("delete_already");
    }
    public String getContent() {
        return (String) get("content");
    }

    public Long getCommentId() {
        return (Long) get("comment_id");
    }

    public Long getNoteId() {
        Object value = get("note_id");
        // Falls back to -1 when no note_id is stored, the same value init uses for "no note".
        return value == null ? -1l : (Long) value;

    }

    public User getReplyUser() {
        return (User) get("reply_to_user");
    }

    public Long getRepliedCommentId() {
        Object value = get("reply_to_comment_id");
        return value == null ? -1l : (Long) value;
    }

    public Date getCreatedTime() {
        return (Date) get("created_time");
    }

    public User getCreator() {
        return (User) get("creator");
    }

    public String toString() {
        return
                "getContent()=" + getContent() +
                        ", getCommentId()=" + getCommentId() +
                        ", getNoteId()=" + getNoteId() +
                        ", getReplyUser()=" + getReplyUser() +
                        ", getReplied_comment_id()=" + getRepliedCommentId() +
                        ", getUpdate_time()=" + getCreatedTime() +
                        ", getCreator()=" + getCreator()
                ;
    }

    @Override
    public String getIdKey() {
        // Names the dictionary key that holds this model's id.
        return "comment_id";
    }

    /**
     * Runs the "delete" operation through APIExcutor and hands the caller's handler on to it; the
     * anonymous handler builds the call arguments and stores the outcome.
     */
    public void delete(GKResponseHandler handler) {
        APIExcutor.execute("delete", this, handler,
                new OnProcessHandler() {
                    public void onHandlerResponse(String opration, Object json) {
                        HashMap<String, Object> map = (HashMap<String, Object>) json;
                        // The response map's delete_already must be an Integer; it replaces the
                        // stored delete status.
                        setDeleteStatus((Integer) map.get("delete_already"));
                    }

                    public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
                        // Order must match delComment(long, long, GKJsonResponseHandler): note id,
                        // this comment's id, and null in the handler position.
                        Object[] a = {getNoteId(), getId(), null};
                        ah.args = a;
                        // Deleting a comment requires a signed-in user.
                        ah.needSignIn = true;
                        try {
                            ah.method = cl.getMethod("delComment", long.class, long.class,
                                    GKJsonResponseHandler.class);
                        } catch (NoSuchMethodException e) {
                            // If the lookup fails, ah.method is not assigned here and only a log
                            // entry is written.
                            LOG.e("dranotec.data", e);
                        }
                    }

                    public void onRequestStart(String opration, String url) {
                    }
                });
    }
}
