/*
 * Normalizes a raw comment map from the server in place: the id fields become Long, created_time
 * becomes a Date, and the nested creator and reply_to_user maps are replaced by User objects
 * stored through UserCenter. It returns the same map it was given, so the caller's input is
 * changed too.
 */
package com.dranotec.models.NoteComment;

import com.dranotec.models.IParseable;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserParser;

import java.util.HashMap;

public class CommentParser implements IParseable {

    @Override
    public HashMap<String, Object> parse(HashMap<String, Object> json) {

        String[] intKeyList = {"note_id", "reply_to_comment_id", "reply_to_user_id", "comment_id"};
        ParserUtil.convertLongVarrable(json, intKeyList);


        String[] dateKeyList = {"created_time"};
        ParserUtil.convertDateVarrable(json, dateKeyList);

        Object creatorDict = json.get("creator");

        if (creatorDict != null) {
            // Each nested user map is parsed with UserParser and saved into the shared UserCenter,
            // and the comment keeps the User returned from there.
            User creator =  UserCenter.instance().saveToCenterFromDictionary((HashMap<String, Object>) creatorDict, new UserParser());
            json.put("creator", creator);
        }

        Object replyDict = json.get("reply_to_user");
        if (replyDict != null) {
            User replay =  UserCenter.instance().saveToCenterFromDictionary((HashMap<String, Object>) replyDict,new UserParser());
            json.put("reply_to_user", replay);
        }


        return json;
    }

    @Override
    public Object getId(HashMap<String, Object> json) {
        // Comments are keyed by comment_id.
        return json.get("comment_id");
    }
}
