/*
 * Loads one category's listing page by page and keeps the items gathered so far in the inherited
 * _entityList. The query settings (type, category, sort, order and offset) live in the key/value
 * store. When a refresh or loadmore starts, they become the reflective arguments for
 * getCatagoryEntity. onRequestStart records the URL so cancelCurrentRequest can abort that
 * request. The reply is parsed as notes or as entities, depending on the type captured when the
 * request was made, and the offset moves forward by the number of items received.
 */
package com.dranotec.models.Entity;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.image.RequestManager;
import com.dranotec.models.APIExcutor;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseModel;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.utils.LOG;

import java.util.ArrayList;

public class CategoryDetailList extends BaseRefreshEntity<BaseModel> {
    public static final String TYPE_ENTITY = "entity";
    public static final String TYPE_USER_LIKE = "userlike";
    public static final String TYPE_NOTE = "note";

    public static final String SORT_LIKE = "like";
    public static final String SORT_NEW = "new";
    public static final String SORT_PRICE = "price";
    public static final String SORT_DATE = "date";
    public static final String SORT_POKE = "poke";

    @Override
    public void init() {
        super.init();
        set("type", "entity");
        set("category_id", 0L);
        set("user_id", 0L);
        set("sort", SORT_LIKE);
        set("reverse", false);
        set("offset", 0);
        set("entity_count", 0);
        set("entity_note_count", 0);
        set("like_count", 0);
    }

    /**
     * Stores the three counters shown for the category. getEntityCount, getNoteCount and
     * getLikeCount cast them back to Integer, so ints must be stored here, as init does.
     */
    public void updateStatic(int entityCount, int noteCount, int likeCount) {
        set("entity_note_count", noteCount);
        set("like_count", likeCount);
        set("entity_count", entityCount);
    }

    public Integer getEntityCount() {
        return (Integer)get("entity_count");
    }

    public Integer getNoteCount() {
        return (Integer)get("entity_note_count");
    }

    public Integer getLikeCount() {
        return (Integer)get("like_count");
    }

    public String getType() {
        return get("type");
    }

    public CategoryDetailList setType(final String type) {
        set("type", type);
        return this;
    }

    public Long getCategoryId() {
        return get("category_id");
    }

    public CategoryDetailList setCategoryId(final Long category_id) {
        set("category_id", category_id);
        return this;
    }

    public CategoryDetailList setUserId(final Long user_id) {
        set("user_id", user_id);
        return this;
    }

    public String getSort() {
        return get("sort");
    }

    public CategoryDetailList setSort(final String sort) {
        set("sort", sort);
        return this;
    }

    public Boolean getReverse() {
        return get("reverse");
    }

    public CategoryDetailList setReverse(final boolean reverse) {
        set("reverse", reverse);
        return this;
    }

    private  Integer getOffset() {
        return (Integer)get("offset");
    }
    public  void setOffset(int offset) {
        set("offset", offset);
    }

    @Override
    public void onGetRefreshArg(final String opration,
                                final Class cl,
                                final InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl, ah);
        // A refresh restarts paging from the first item; a loadmore keeps the offset that the last
        // reply left.
        if ("refresh".equals(opration)) {
            setOffset(0);
        }
        final String type = getType();
        set("loading_type", type);
        // Only the user-like listing needs a sign-in and the signed-in user's id; every other type
        // sends uid 0.
        boolean needSign = TYPE_USER_LIKE.equals(type);
        long uid = 0L;
        if (needSign) {
            uid = Account.Instance().getMe().getId();
        }

        // The argument order must match the getCatagoryEntity signature looked up below: 30 is the
        // page size, and the trailing null fills the GKJsonResponseHandler slot.
        Object[] args = {type,
                getCategoryId(),
                uid,
                getSort(),
                getReverse(),
                30,
                getOffset(),
                null};
        ah.args = args;
        ah.needSignIn = needSign;
        try {
            ah.method = cl.getMethod("getCatagoryEntity",
                    String.class,
                    long.class,
                    long.class,
                    String.class,
                    boolean.class,
                    int.class,
                    int.class,
                    GKJsonResponseHandler.class);
        } catch (NoSuchMethodException e) {
            // A failed lookup is only logged; ah.method is not assigned here.
            LOG.e("dranotec.data", e);
        }
    }

    @Override
    public void onRequestStart(final String operation, final String url) {
        // Only paging requests are tracked, so cancelCurrentRequest targets the listing call in
        // flight.
        if ("loadmore".equals(operation)
                || "refresh".equals(operation)) {
            set("current_url", url);
        }
    }

    public void cancelCurrentRequest() {
        String url = get("current_url");
        // A null URL means no paging request is pending, because onHandlerResponse clears it, so
        // there is nothing to cancel.
        if (url != null) {
            // Cancels the queued network requests tagged with this URL, then the executor's
            // pending loadmore and refresh operations for this object.
            RequestManager.getAPIRequestQueue().cancelAll(url);

            //CLOSE REQUEST
            APIExcutor.cancanlExecuteKey("loadmore", this);
            APIExcutor.cancanlExecuteKey("refresh", this);
        }
    }

    @Override
    public void onHandlerResponse(final String opration, final Object json) {
        super.onHandlerResponse(opration, json);
        final String type = (String) get("loading_type");
        set("current_url", null);
        ArrayList list;
        if (TYPE_NOTE.equals(type)) {
            list = NoteCenter.instance().saveToCenterFromDictionaryArray(
                    (ArrayList<Object>)json,
                    new CategoryNoteParser());
        } else {
            list = EntityCenter.instance().saveToCenterFromDictionaryArray(
                    (ArrayList<Object>) json,
                    new EntityParser());
        }
        // The offset grows by the items actually received, for any operation: a refresh returning
        // 30 gives offset 30, and a following loadmore returning 12 gives 42.
        setOffset(getOffset() + list.size());
        // A loadmore appends to the current list, while a refresh replaces the list with the new
        // page.
        if ("loadmore".equals(opration)) {
            _entityList.addAll(list);
        } else if ("refresh".equals(opration)) {
            _entityList = list;
        }
    }
}
