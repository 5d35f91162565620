/*
 * Chooses the Message subclass from the dictionary's type field and passes it the whole
 * dictionary, which its constructor parses; entity_like_message maps to UserLikeMessage.
 */
package com.dranotec.models.Messages;

import com.dranotec.models.Messages.sub.FollowMessage;
import com.dranotec.models.Messages.sub.NoteCommentMessage;
import com.dranotec.models.Messages.sub.NoteCommentReplyMessage;
import com.dranotec.models.Messages.sub.NoteMessage;
import com.dranotec.models.Messages.sub.NotePokeMessage;
import com.dranotec.models.Messages.sub.NoteSelectionMessage;
import com.dranotec.models.Messages.sub.UserLikeMessage;

import java.util.HashMap;

public class MessageFactory {

    public static Message createMessage(HashMap<String, Object> dict){
        Message message = null;

        // A type value that is not a String throws ClassCastException here.
        String type = (String) dict.get("type");
        // Calling equals on the constant lets a missing or unmatched type fall through without an
        // exception.
        if (Message.TYPE_NOTE_MESSAGE.equals(type)){
            message = new NoteMessage(dict);
        } else if (Message.TYPE_USER_FOLLOW_MESSAGE.equals(type)){
            message = new FollowMessage(dict);
        } else if (Message.TYPE_NOTE_COMMENT_MESSAGE.equals(type)){
            message = new NoteCommentMessage(dict);
        } else if (Message.TYPE_NOTE_POKE_MESSAGE.equals(type)){
            message = new NotePokeMessage(dict);
        } else if (Message.TYPE_NOTE_SELECTION_MESSAGE.equals(type)){
            message = new NoteSelectionMessage(dict);
        } else if (Message.TYPE_NOTE_COMMENT_REPLAY_MESSAGE.equals(type)){
            message = new NoteCommentReplyMessage(dict);
        } else if (Message.TYPE_ENTITY_LIKE_MESSAGE.equals(type)){
            message = new UserLikeMessage(dict);
        }
        // Null for any type outside the seven constants; MessageCenter and MessageList carry such
        // nulls in their lists.
        return message;
    }

}
