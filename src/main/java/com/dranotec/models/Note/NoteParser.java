/*
 * Prepares a raw note dictionary in place before it becomes a Note. Number and date keys are
 * converted, and the nested poker map's poke_already is copied to the top level. creator is
 * replaced by the User that its center returns, and the same map is returned.
 */
package com.dranotec.models.Note;

import com.dranotec.models.IParseable;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserParser;

import java.util.HashMap;

public class NoteParser implements IParseable {

    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> paramsDic) {
        String[] intKeyList = new String[] {"note_id", "entity_id", "poke_count", "comment_count"};
        // The four id and count keys must end up as Long, since Note reads them with (Long) casts.
        ParserUtil.convertLongVarrable(paramsDic, intKeyList);
        String[] dateKeyList = new String[] {"created_time", "updated_time", "post_time"};
        ParserUtil.convertDateVarrable(paramsDic, dateKeyList);
        Object object = paramsDic.get("poker");
        // When poker is absent, any top-level poke_already is left untouched.
        if (object != null) {
            Object pokeAlready = ((HashMap<String, Object>)object).get("poke_already");
            paramsDic.put("poke_already", pokeAlready);
        }

        object = paramsDic.get("creator");
        if (object != null) {
            User user = UserCenter.instance().saveToCenterFromDictionary((HashMap<String,Object>)object,new UserParser());
            paramsDic.put("creator", user);
        }
        return paramsDic;
    }

    @Override
    public Object getId(HashMap<String, Object> paramsDic) {
        return paramsDic.get("note_id");
    }
}
