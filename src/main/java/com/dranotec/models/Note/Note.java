/*
 * Keeps one note's fields in a key–value store inherited from BaseRefreshEntity and wraps four
 * server actions on it: poking, editing text, deleting and adding comments. Each action gives
 * APIExcutor.execute an invoke tag and an anonymous OnProcessHandler. That handler's
 * onGetRefreshArg fills an InvokeArgementHolder with an argument array, a sign-in flag and a
 * request method found by reflection. Its onHandlerResponse then copies the reply back into this
 * note's keys. The class's own onGetRefreshArg and onHandlerResponse overrides describe a
 * getEntityNote request without sign-in and replace the comment list from its reply.
 */
package com.dranotec.models.Note;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.APIExcutor;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.models.NoteComment.Comment;
import com.dranotec.models.NoteComment.CommentCenter;
import com.dranotec.models.NoteComment.CommentParser;
import com.dranotec.models.OnProcessHandler;
import com.dranotec.models.User.User;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Note extends BaseRefreshEntity {
    //API invoke tag
    public static final String INVOKE_TYPE_CREATE_COMMENT = "create_comment";
    public static final String INVOKE_TYPE_EDIT_CONTENT = "edit_content";
    public static final String INVOKE_TYPE_POKE_NOTE = "poke_note";
    public static final String INVOKE_TYPE_DELETE = "delete";

    //other
    public static final int POKED_STATUS_UNPOKED = 0;
    public static final int POKED_STATUS_POKED = 1;

    /**
     * A single Date built once when the class loads; every note that keeps a default time refers
     * to this same object.
     */
    public static final Date DEAFAULT_DATE = new Date();

    @Override
    public void init() {
        super.init();
        // For each of the four invoke tags, the first generated key is seeded with false and the
        // second with 0.
        String[] keys;
        keys = APIExcutor.generateKey(INVOKE_TYPE_EDIT_CONTENT);
        set(keys[0], false);
        set(keys[1], 0);

        keys = APIExcutor.generateKey(INVOKE_TYPE_POKE_NOTE);
        set(keys[0], false);
        set(keys[1], 0);

        keys = APIExcutor.generateKey(INVOKE_TYPE_CREATE_COMMENT);
        set(keys[0], false);
        set(keys[1], 0);

        keys = APIExcutor.generateKey(INVOKE_TYPE_DELETE);
        set(keys[0], false);
        set(keys[1], 0);

        set("is_selected", 0);
        set("note_id", (long)-1);
        set("entity_id", (long)-1);
        set("comment_count",(long)0);
        set("poke_count", (long)0);
        set("poke_already", 0);
        set("created_time",DEAFAULT_DATE);
        set("updated_time",DEAFAULT_DATE);
        set("post_time",DEAFAULT_DATE);
        set("commentList",new ArrayList<Comment>());
        set("delete_already", 0);
    }

    public Note() {
    }

    /**
     * Only note_id is written here, which is what pokeMe, delete and createComment build their
     * requests from.
     */
    public Note(long id) {
        set("note_id", id);
    }

    public Note(HashMap<String, Object> paramsDic) {
        NoteParser np = new NoteParser();
        // NoteParser converts ids, counts and dates and lifts nested values in the map before it
        // becomes this note's data.
        paramsDic = np.parse(paramsDic);
        setDict(paramsDic);
    }

    @Override
    public String getIdKey() {
        return "note_id";
    }

    public long getNoteId() {
        Object nid = get("note_id");
        // A missing note_id gives -1, the same value init uses, so callers see one marker for no
        // id.
        if (nid == null) {
            return -1;
        } else {
            return (Long)nid;
        }
    }

    public long getEntityId() {
        Object eid = get("entity_id");
        if (eid == null) {
            return -1;
        } else {
            return (Long)eid;
        }
    }

    public long getCommentCount() {
        // Unlike the id getters, this casts at once, so a missing comment_count throws a
        // NullPointerException on unboxing.
        return (Long) get("comment_count");
    }

    public String getNoteText() {
        return (String) get("content");
    }

    public String getEntityImage() {
        return (String) get("chief_image");
    }

    public boolean isAddedToSelection() {
        // is_selected must be an Integer; only the value 1 counts as selected, and 0 or any other
        // number does not.
        int v = (Integer)get("is_selected");
        return  v == 1;
    }

    public long getPokerCount() {
        return (Long) get("poke_count");
    }

    public Entity getEntity() {
        return (Entity)get("entity");
    }

    public void setPokerCount(long pokerCount) {
        set("poke_count", pokerCount);
    }

    public void setEntity(Entity entity) {
        set("entity", entity);
    }

    public void setDeleteStatus(int deleteStatus) {
        set("delete_already", deleteStatus);
    }

    public int getDeleteStatus() {
        return (Integer) get("delete_already");
    }

    public User getCreator() {
        return (User) get("creator");
    }

    public ArrayList<Comment> getCommentList() {
        return (ArrayList<Comment>) get("commentList");
    }

    public Date getCreateTime() {
        return (Date) get("created_time");
    }

    public Date getUpdateTime() {
        return (Date) get("updated_time");
    }

    public Date getPostTime() {
        return (Date) get("post_time");
    }

    public boolean isPoked() {
        // Putting the constant first still unboxes the stored value, so poke_already must be
        // present as an Integer.
        return POKED_STATUS_POKED == (Integer)get("poke_already");

    }

    public void setPoked(boolean isPoked) {
        set("poke_already", isPoked ? POKED_STATUS_POKED : POKED_STATUS_UNPOKED);
    }

    public void pokeMe(final GKResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_POKE_NOTE, this, handler, new OnProcessHandler() {

            @Override
            public void onHandlerResponse(String operationTag, Object data) {
                HashMap<String, Object> dict = (HashMap<String, Object>) data;
                set("poke_already", dict.get("poke_already"));
                // poke_count rises by one only when the reply says poked; an unpoked reply leaves
                // the count as it was, e.g. 5 stays 5.
                if (isPoked()) {
                    set("poke_count", getPokerCount() + 1);
                }
            }

            @Override
            public void onRequestStart(String operationTag, String url) {

            }

            @Override
            public void onGetRefreshArg(String operationTag, Class requestClass, InvokeArgementHolder ah) {
                // The trailing null fills the GKJsonResponseHandler slot, so the array lines up
                // with the three-parameter signature looked up below.
                Object[] a = {getNoteId(), true, null};
                ah.args = a;
                ah.needSignIn = true;
                try {
                    // getMethod matches parameter types exactly, so the primitive long and boolean
                    // classes must match the request method; if none is found, the error is logged
                    // and ah.method is not assigned.
                    ah.method = requestClass.getMethod("poke", new Class[] {long.class, boolean.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e1) {
                    LOG.e("dranotec.data", e1);
                }
            }
        });
    }

    public void editContent(final String newContent, final GKResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_EDIT_CONTENT, this, handler, new OnProcessHandler() {

            @Override
            public void onHandlerResponse(String operationTag, Object data) {
                // The reply is a list and only its first element is read; an empty list throws
                // IndexOutOfBoundsException.
                ArrayList<Object> s = (ArrayList<Object>)data;
                HashMap<String, Object> dict = (HashMap<String, Object>)(s.get(0));
                set("note", dict.get("note"));
            }

            @Override
            public void onRequestStart(String operationTag, String url) {
            }

            @Override
            public void onGetRefreshArg(String operationTag, Class requestClass, InvokeArgementHolder ah) {
                // Editing sends both ids, entity first and then note, in the order of editNote's
                // (long, long, String, handler) signature; a note without entity_id sends -1.
                Object[] a = {getEntityId(), getNoteId(), newContent, null};
                ah.args = a;
                ah.needSignIn = true;
                try {
                    ah.method = requestClass.getMethod("editNote", new Class[] {long.class, long.class, String.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e1) {
                    LOG.e("dranotec.data", e1);
                }
            }
        });

    }

    public void delete(final GKResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_DELETE, this, handler, new OnProcessHandler() {

            @Override
            public void onHandlerResponse(String operationTag, Object data) {
                HashMap<String, Object> dict = (HashMap<String, Object>) data;
                // The reply's delete_already is unboxed into an int, so a reply without it throws
                // a NullPointerException.
                setDeleteStatus((Integer)dict.get("delete_already"));
            }

            @Override
            public void onRequestStart(String operationTag, String url) {
            }

            @Override
            public void onGetRefreshArg(String operationTag, Class requestClass, InvokeArgementHolder ah) {
                Object[] a = {getNoteId(), null};
                ah.args = a;
                ah.needSignIn = true;
                try {
                    ah.method = requestClass.getMethod("delNote", new Class[] {long.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e1) {
                    LOG.e("dranotec.data", e1);
                }
            }
        });

    }

    @Override
    public String toString() {
        // Builds a one-line summary for logs; creator is printed through its own toString.
        String ret = "{";
        ret += String.format("id:%s,", getNoteId());
        ret += String.format("entity_id:%s,", getEntityId());
        ret += String.format("note:%s,", getNoteText());
        ret += String.format("created_time:%s,", getCreateTime());
        ret += String.format("creator:%s,", getCreator());
        ret += String.format("chief_image:%s", getEntityImage());

        ret += "}";
        return ret;
    }

    @Override
    public void loadmore(GKResponseHandler handler) {
        // Notes do not page, so loadmore only logs the class and current method name and never
        // calls the handler.
        LOG.i("dranotec.data", String.format("%s unsupport %s", getClass().getName(), Utility.getCurrentFunctionName()));
    }

    @Override
    public void onGetRefreshArg(String operationTag, Class requestClass, InvokeArgementHolder ah) {
        super.onGetRefreshArg(operationTag, requestClass, ah);
        Object[] a = {getNoteId(), null};
        ah.args = a;
        ah.needSignIn = false;
        try {
            ah.method = requestClass.getMethod("getEntityNote", new Class[] {long.class, GKJsonResponseHandler.class});
        } catch (NoSuchMethodException e1) {
            LOG.e("dranotec.data", e1);
        }
    }

    @Override
    public void onHandlerResponse(String operationTag, Object data) {
        super.onHandlerResponse(operationTag, data);
        HashMap<String, Object> dict = (HashMap<String, Object>)data;
        ArrayList<Object> commnetList = (ArrayList<Object>)dict.get("comment_list");
        // The whole comment list is replaced by the parsed one, not merged, so comments appended
        // by createComment stay only if the server returns them too.
        ArrayList<Comment> newArray = CommentCenter.instance().saveToCenterFromDictionaryArray(commnetList, new CommentParser());
        set("commentList", newArray);
    }

    public void getComment(final GKResponseHandler handler) {
        refresh(handler);
    }

    public void createComment(long toComment, long toReply, String noteText, final GKResponseHandler handler) {
        createComment(getNoteId(), toComment, toReply, noteText, handler);
    }

    public void createComment(String noteText, final GKResponseHandler handler) {
        // Passes -1 for both toComment and toReply, the same value the id getters here use for no
        // id.
        createComment(getNoteId(), -1, -1, noteText, handler);
    }

    private void createComment(final long noteId, final long toComment, final long toReply, final String noteText, final GKResponseHandler handler) {

        APIExcutor.execute(INVOKE_TYPE_CREATE_COMMENT, this, handler, new OnProcessHandler() {

            @Override
            public void onHandlerResponse(String operationTag, Object data) {
                HashMap<String, Object> dict = (HashMap<String, Object>)data;
                Comment c = CommentCenter.instance().saveToCenterFromDictionary(dict, new CommentParser());
                LOG.v("dranotec.data", String.format("%s ",c));
                LOG.i("dranotec.data", String.format("createComment %s success", c.getId()));
                // The parsed comment is appended when a local list exists, and comment_count goes
                // up by one either way, e.g. 3 becomes 4, so the note shows the new comment
                // without a refresh.
                ArrayList<Comment> v = getCommentList();
                if (v != null) {
                    v.add(c);
                }
                set("comment_count", getCommentCount() + 1);
            }

            @Override
            public void onRequestStart(String operationTag, String url) {
            }

            @Override
            public void onGetRefreshArg(String operationTag, Class requestClass, InvokeArgementHolder ah) {
                // The ids are captured when createComment is called, not read again when the
                // request is built.
                Object[] a = {noteId, toComment, toReply, noteText, null};
                ah.args = a;
                ah.needSignIn = true;
                try {
                    ah.method = requestClass.getMethod("addComment", new Class[] {long.class, long.class, long.class, String.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e1) {
                    LOG.e("dranotec.data", e1);
                }
            }
        });

    }

}
