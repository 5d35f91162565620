/*
 * Chooses the Event subclass for a dictionary from its "type" string and falls back to a plain
 * Event for unrecognised types.
 */
package com.dranotec.models.Event;

import com.dranotec.models.Event.sub.EventFollowing;
import com.dranotec.models.Event.sub.EventLikeEntities;
import com.dranotec.models.Event.sub.EventPostEntity;
import com.dranotec.models.Event.sub.EventPostNotes;

import java.util.HashMap;

public class EventFactory {

    public static Event createEvent(HashMap<String, Object> json) {
        Event event;

        // The "type" entry must be present and must be a String; if it is null, the contentEquals
        // call throws a NullPointerException.
        String type = (String)json.get("type");
        if(type.contentEquals("post_entity_activity")){
            // The same dictionary goes to the subclass constructor, which normalises it through
            // setValueFromJSON.
            event = new EventPostEntity(json);
        }
        else if(type.contentEquals("like_entity_activity")){
            event = new EventLikeEntities(json);
        }
        else if(type.contentEquals("new_following_activity")){
            event = new EventFollowing(json);
        }
        else if(type.contentEquals("post_entity_note_activity")) {
            event = new EventPostNotes(json);
        }
        else {
            event = new Event(json);
        }

        return event;
    }
}
