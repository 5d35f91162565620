/*
 * Holds one item's data in the inherited key/value store and keeps it current from the server. A
 * refresh looks up getEntity by reflection, and onHandlerResponse fills in the notes (sorted with
 * the selection note first), the likers and the item's own fields. Toggling a like, creating a
 * note and editing a note each go through APIExcutor.execute. Each passes an anonymous
 * OnProcessHandler that names the remote method, builds its arguments and applies the reply. init
 * seeds the defaults plus a status key and a count key for each operation, so those keys exist
 * before any request.
 */
package com.dranotec.models.Entity;

import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.APIExcutor;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.models.Note.NoteParser;
import com.dranotec.models.OnProcessHandler;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserParser;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class Entity extends BaseRefreshEntity implements OnProcessHandler {

    public static final String INVOKE_TYPE_CHANGELIKE = "change_like";

    public static final String INVOKE_TYPE_CREATE_NOTE = "create_note";
    public static final String INVOKE_TYPE_DELETE_NOTE = "delete_note";
    public static final String INVOKE_TYPE_EDIT_NOTE = "edit_note";

    /**
     * Each operation's status and count keys are the first and second strings that
     * APIExcutor.generateKey returns for its name; init sets them to false and 0.
     */
    public static final String INVOKE_TYPE_CREATE_NOTE_STATUS = APIExcutor.generateKey(INVOKE_TYPE_CREATE_NOTE)[0];
    public static final String INVOKE_TYPE_CREATE_NOTE_COUNT = APIExcutor.generateKey(INVOKE_TYPE_CREATE_NOTE)[1];

    public static final String INVOKE_TYPE_DELETE_NOTE_STATUS = APIExcutor.generateKey(INVOKE_TYPE_DELETE_NOTE)[0];
    public static final String INVOKE_TYPE_DELETE_NOTE_COUNT = APIExcutor.generateKey(INVOKE_TYPE_DELETE_NOTE)[1];

    public static final String INVOKE_TYPE_CHANGELIKE_STATUS = APIExcutor.generateKey(INVOKE_TYPE_CHANGELIKE)[0];
    public static final String INVOKE_TYPE_CHANGELIKE_COUNT = APIExcutor.generateKey(INVOKE_TYPE_CHANGELIKE)[1];

    private static final String MESSAGE_NOTE_LIST = "Get note list return %s";
    /**
     * These defaults are single static objects shared by every Entity until a real value is set.
     * toString compares against EMPTY_NOTE to print unset notes as empty.
     */
    private static final ArrayList<Link> EMPTY_LINK_ARRAY = new ArrayList<Link>();
    private static final ArrayList<User> EMPTY_USER_ARRAY = new ArrayList<User>();
    private static final Note EMPTY_NOTE = new Note();
    private static final Date EMPTY_DEFEALT_TIME = new Date();

    @Override
    public void init() {
        super.init();
        set(INVOKE_TYPE_CHANGELIKE_STATUS, false);
        set(INVOKE_TYPE_CHANGELIKE_COUNT, 0);

        set(INVOKE_TYPE_CREATE_NOTE_STATUS, false);
        set(INVOKE_TYPE_CREATE_NOTE_COUNT, 0);

        set(INVOKE_TYPE_DELETE_NOTE_STATUS, false);
        set(INVOKE_TYPE_DELETE_NOTE_COUNT, 0);

        // The edit-note keys are derived here rather than held in constants, but they are seeded
        // the same way as the others.
        String[] invokeKey = APIExcutor.generateKey(INVOKE_TYPE_EDIT_NOTE);

        set(invokeKey[0], false);
        set(invokeKey[1], 0);

        set("entity_id", -1L);
        set("title", "");
        set("price", "0.0");
        set("like_count", 0L);
        set("brand", "");
        set("like_already", 0);
        set("category_id", 0L);
        set("notes_list", new ArrayList<Note>());
        set("note_count", 0L);
        set("title_note", EMPTY_NOTE);
        set("user_note", EMPTY_NOTE);
        set("likers", EMPTY_USER_ARRAY);
        set("links", EMPTY_LINK_ARRAY);
        set("post_time", EMPTY_DEFEALT_TIME);
        set("created_time", EMPTY_DEFEALT_TIME);
        set("updated_time", EMPTY_DEFEALT_TIME);
    }

    public Entity() {

    }

    /**
     * Names the store key that holds this item's identifier.
     */
    @Override
    public String getIdKey() {
        return "entity_id";
    }

    /**
     * Builds an item that knows only its id; a refresh can then fetch the rest through getEntity.
     */
    public Entity(final long entity_id) {
        setEntity_id(entity_id);
    }

    /**
     * Builds an item straight from a server map, which EntityParser normalises before it is
     * stored.
     */
    public Entity(HashMap<String, Object> hashMap) {
        HashMap<String, Object> result = new EntityParser().parse(hashMap);
        setDict(result);
    }

    public String getTitle() {
        return get("title");
    }

    public Long getCategoryId() {
        return get("category_id");
    }

    public String getImageUrl() {
        return get("chief_image");
    }

    /**
     * Derives a sized image URL from chief_image through the Utility.Url helper.
     */
    public String getImageUrl(int size) {
        String imageUrl = getImageUrl();
        return Utility.Url.generateTaobaoImageUrl(imageUrl, size);
    }

    public ArrayList<Link> getLinks() {
        return get("links");
    }

    public ArrayList<User> getLikers() {
        return get("likers");
    }

    public void setLikers(final ArrayList<User> likers) {
        set("likers", likers);
    }

    public String getEntityHash() {
        return get("entity_hash");
    }

    public String getPrice() {
        return get("price");
    }

    public Date getCreateTime() {
        return get("created_time");
    }

    public Date getUpdateTime() {
        return get("updated_time");
    }

    public Date getPostTime() {
        return get("post_time");
    }

    public void setPostTime(final Date time) {
        set("post_time", time);
    }

    /**
     * like_already is stored as an Integer flag, 1 for liked. A value stored from a changeLike
     * reply must keep that type for this cast to work.
     */
    public boolean isLiked() {
        return (Integer)get("like_already") == 1;
    }

    public void setLiked(boolean isLiked) {
        set("like_already", isLiked ? 1 : 0);
    }

    /**
     * like_count is held as a Long, as both init and EntityParser store it.
     */
    public long getLikedCount() {
        return (Long)get("like_count");
    }

    public void setNotesList(final ArrayList<Note> noteArray) {
        set("notes_list", noteArray);
    }

    /**
     * Replaces the list with a new empty one instead of clearing it in place, so anything still
     * holding the old list keeps its notes.
     */
    public void clearNotesList() {
        set("notes_list", new ArrayList<Note>());
    }

    public void setTitleNote(final Note note) {
        set("title_note", note);
    }

    public void setUserNote(final Note note) {
        set("user_note", note);
    }

    public Note getUserNote() {
        return (Note)get("user_note");
    }

    public Note getTitleNote() {
        return (Note)get("title_note");
    }

    /**
     * Reports the server's note_count, not the size of notes_list; addNote and removeNote change
     * only the list.
     */
    public int getNotesListCount() {
        return ((Long) get("note_count")).intValue();
    }

    public ArrayList<Note> getNotesList() {
        return get("notes_list");
    }

    public String getBrand() {
        return (String)get("brand");
    }

    public Note getNoteByCreator() {
        return get("note_by_creator");
    }

    /**
     * Indexes into notes_list, which is in sorted order after a refresh; an out-of-range index
     * throws.
     */
    public Note findNote(final int index) {
        return getNotesList().get(index);
    }

    /**
     * Scans from the end, so when a user has several notes the last match in list order wins. A
     * null user throws, and a missing list is logged and yields null.
     */
    public Note findNoteByUser(final User user){
        if(user == null) {
            throw new IllegalArgumentException("creator user can't be null");
        }
        ArrayList<Note> notes_list = getNotesList();
        if(notes_list != null) {
            for( int j=notes_list.size()-1; j>=0; j--){
                Note note=notes_list.get(j);
                if(user.equals(note.getCreator())) {
                    return note;
                }
            }
        } else {
            LOG.i("dranotec.data", String.format(MESSAGE_NOTE_LIST, notes_list));
        }
        return null;
    }

    public void setEntity_id(final long entity_id) {
        set("entity_id", entity_id);
    }

    /**
     * Toggles this item's like on the server. The request asks for the opposite of the current
     * like flag and needs a signed-in user.
     */
    public void changeLike(GKResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_CHANGELIKE,
                this,
                handler,
                new OnProcessHandler() {
                    @Override
                    public void onRequestStart(String operation, String url) {

                    }
                    @Override
                    public void onHandlerResponse(final String operation, final Object json) {
                        HashMap<String, Object> map = (HashMap<String, Object>) json;
                        // The server's like_already is stored first so that isLiked reflects the
                        // new state; like_count then moves by one in that direction. For example,
                        // with the item not liked and 5 likes, the request sends true, the reply
                        // stores 1 and the count becomes 6.
                        Entity.this.set("like_already", map.get("like_already"));
                        boolean isLike = Entity.this.isLiked();
                        Entity.this.set("like_count", Entity.this.getLikedCount() + (isLike ? 1L : -1L));

                        String s = isLike ? "加喜爱" : "取消喜爱";
                        // Records an analytics event whose label depends on whether the item is
                        // now liked.
                        GoogleAnalytic.instance().onEvent("喜爱与取消喜爱", s);
                    }

                    @Override
                    public void onGetRefreshArg(final String operation,
                                                final Class cl,
                                                final InvokeArgementHolder ah) {
                        // The arguments follow like(long, boolean, handler), with null in the
                        // handler slot.
                        Object[] args = {getId(), !isLiked(), null};
                        ah.args = args;
                        ah.needSignIn = true;
                        try {
                            ah.method = cl.getMethod("like",
                                    long.class,
                                    boolean.class,
                                    GKJsonResponseHandler.class);
                        } catch (NoSuchMethodException e) {
                            LOG.e("dranotec.data", e);
                        }
                    }
                });
    }

    /**
     * Removes a note locally only, with the delete-note status key set to true during the removal.
     * del must be in the list (found by Note.equals), because its index goes straight to
     * remove(int). The result is true unless the removed slot held null.
     */
    public boolean removeNote(Note del) {
        set(INVOKE_TYPE_DELETE_NOTE_STATUS, true);
        ArrayList<Note> notes = getNotesList();
        int index = notes.indexOf(del);
        Note removed = notes.remove(index);
        set(INVOKE_TYPE_DELETE_NOTE_STATUS, false);
        return removed != null;
    }

    @Override
    public void loadmore(GKResponseHandler handler) {
        // An Entity has no paging, so loadmore only logs and sends no request.
        LOG.i("dranotec.data",
                String.format("%s unsupport %s",
                        getClass().getName(), Utility.getCurrentFunctionName()));
    }

    @Override
    public void onGetRefreshArg(final String opration,
                                final Class cl,
                                final InvokeArgementHolder ah){
        super.onGetRefreshArg(opration, cl, ah);
        // The arguments follow getEntity(long, handler), with the handler slot left null; fetching
        // an item needs no sign-in.
        Object[] args = {getId(), null};
        ah.args = args;
        ah.needSignIn = false;
        try {
            ah.method = cl.getMethod("getEntity",
                    long.class,
                    GKJsonResponseHandler.class);
        } catch (NoSuchMethodException e) {
            LOG.e("dranotec.data", e);
        }
    }

    @Override
    public void onHandlerResponse(final String opration, final Object json) {
        super.onHandlerResponse(opration, json);

        HashMap<String, Object> map = (HashMap<String, Object>) json;
        // Notes are stored in NoteCenter and sorted so that the note flagged as added to the
        // selection comes first, followed by the rest in descending poker count.
        ArrayList<Object> notes = (ArrayList<Object>) map.get("note_list");
        ArrayList<Note> nos = NoteCenter.instance().saveToCenterFromDictionaryArray(
                notes,
                new NoteParser());

        sortNoteList(nos, findSelectionNote(nos));

        setNotesList(nos);

        // Likers from like_user_list are stored in UserCenter and kept as this item's likers.
        ArrayList<Object> likers = (ArrayList<Object>) map.get("like_user_list");
        ArrayList<User> liker = UserCenter.instance().saveToCenterFromDictionaryArray(
                likers,
                new UserParser());
        setLikers(liker);

        // The item's own fields come from the entity sub-map; EntityParser normalises them and
        // setDict applies them last.
        HashMap<String, Object> entity = (HashMap<String, Object>)map.get("entity");
        HashMap<String, Object> result = new EntityParser().parse(entity);
        setDict(result);
    }

    /**
     * Returns the first note flagged as added to the selection, or null when no note is flagged or
     * the list is empty.
     */
    private Note findSelectionNote(final ArrayList<Note> notes) {
        Note result = null;
        Iterator<Note> iterator = notes.iterator();
        while (iterator.hasNext()) {
            Note note = iterator.next();
            if (note.isAddedToSelection()) {
                result = note;
                break;
            }
        }
        return result;
    }

    /**
     * The selection note's poker count is raised to Integer.MAX_VALUE only for the sort, so that
     * it lands first, and is then restored. For example, counts 3 (selected), 9 and 5 sort as
     * selected, 9, 5, and the selected note ends at 3 again.
     */
    private void sortNoteList(final ArrayList<Note> notes, final Note seleciton) {
        long oldCount = 0;
        if (seleciton != null) {
            oldCount = seleciton.getPokerCount();
            seleciton.setPokerCount(Integer.MAX_VALUE);
        }

        Comparator<Note> comparator = new Comparator<Note>() {
            @Override
            public int compare(Note s1, Note s2) {
                // Subtracting s1's count from s2's orders the notes by descending poker count.
                return (int) s2.getPokerCount() - (int) s1.getPokerCount();
            }
        };

        Collections.sort(notes, comparator);

        if (seleciton != null) {
            seleciton.setPokerCount(oldCount);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(String.format("id:%s,", getId()));
        sb.append(String.format("title:%s,", getTitle()));
        sb.append(String.format("category_id:%s,", getCategoryId()));
        // Shows the first link's URL, or an empty string when there are no links.
        sb.append(String.format("link:%s,", getLinks().size()>0 ? getLinks().get(0).getLink() : ""));
        sb.append(String.format("cover:%s,", getImageUrl()));
        sb.append(String.format("price:%s,", getPrice()));
        sb.append(String.format("liked:%s,", getLikedCount()));
        sb.append(String.format("note_count:%s,", getNotesListCount()));

        Note n = getTitleNote();
        // A note still equal to the shared EMPTY_NOTE default prints as empty.
        sb.append(String.format("titleNote:%s,", EMPTY_NOTE.equals(n) ? "" : n));

        n = getUserNote();
        sb.append(String.format("userNote:%s", EMPTY_NOTE.equals(n) ? "" : n));
        sb.append("}");
        return sb.toString();
    }

    /**
     * Sends the edited text for noteId and requires a signed-in user. The reply updates NoteCenter
     * only, so notes_list is not changed here.
     */
    public void updateNote(final long noteId,
                           final String note,
                           GKResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_EDIT_NOTE,
                this,
                handler,
                new OnProcessHandler() {
                    @Override
                    public void onRequestStart(String operation, String url) {

                    }

                    @Override
                    public void onHandlerResponse(final String operation, final Object json) {
                        HashMap<String, Object> map = (HashMap<String, Object>) json;
                        Note note = NoteCenter.instance().saveToCenterFromDictionary(map, new NoteParser());
                        LOG.i("dranotec.data", String.format("createNote %s success", note.getId()));
                        LOG.v("dranotec.data", String.format("%s ", note));
                    }

                    @Override
                    public void onGetRefreshArg(final String operation,
                                                final Class cl,
                                                final InvokeArgementHolder ah) {
                        Object[] args = {noteId, note, null};
                        ah.args = args;
                        ah.needSignIn = true;
                        try {
                            ah.method = cl.getMethod("updateNote",
                                    long.class,
                                    String.class,
                                    GKJsonResponseHandler.class);
                        } catch (NoSuchMethodException e) {
                            LOG.e("dranotec.data", e);
                        }
                    }
                });
    }

    /**
     * Creates a note on this item for the signed-in user. The reply is stored in NoteCenter and
     * appended to notes_list, and note_count is left unchanged.
     */
    public void addNote(final String noteContent,GKResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_CREATE_NOTE,
            this,
            handler,
            new OnProcessHandler() {

                @Override
                public void onRequestStart(String operation, String url) {

                }

                @Override
                public void onHandlerResponse(final String operation, final Object json) {
                    HashMap<String, Object> map = (HashMap<String, Object>) json;
                    Note note = NoteCenter.instance().saveToCenterFromDictionary(map, new NoteParser());
                    LOG.i("dranotec.data", String.format("createNote %s success", note.getId()));
                    LOG.v("dranotec.data", String.format("%s ", note));
                    ArrayList<Note> list = getNotesList();
                    // When the list is null the append is skipped, and the note is kept only in
                    // NoteCenter.
                    if (list != null) {
                        list.add(note);
                    }
                }

                @Override
                public void onGetRefreshArg(final String operation,
                                            final Class cl,
                                            final InvokeArgementHolder ah) {
                    // The arguments follow addNote(long, String, handler): this item's id, the
                    // text, and the handler slot.
                    Object[] args = {getId(), noteContent, null};
                    ah.args = args;
                    ah.needSignIn = true;
                    try {
                        ah.method = cl.getMethod("addNote",
                                long.class,
                                String.class,
                                GKJsonResponseHandler.class);
                    } catch (NoSuchMethodException e) {
                        LOG.e("dranotec.data", e);
                    }
                }
            });
    }

    /**
     * Always returns 0 for a single item.
     */
    @Override
    public int count() {
        return 0;
    }
}
