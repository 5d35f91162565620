/*
 * Singleton entry point that turns event dictionaries into Event objects. Unlike EntitiesCenter,
 * it keeps no registry by id: each dictionary goes through EventFactory, and a fresh object is
 * returned.
 */
package com.dranotec.models.Event;

import com.dranotec.models.BaseCenter;

import java.util.ArrayList;
import java.util.HashMap;

public class EventCenter extends BaseCenter<Event> {
    private static EventCenter ourInstance = new EventCenter();

    public static EventCenter instance() {
        return ourInstance;
    }

    private EventCenter() {
        super(Event.class);
    }

    @Override
    protected String getEntityIdKey() {
        return null;
    }

    @Override
    public ArrayList<Event> saveToCenterFromDictionaryArray(ArrayList<Object> arrayList) {
        ArrayList<Event> r = new ArrayList<Event>();

        // The output keeps the input order, and every element must be a HashMap for the cast to
        // succeed.
        for (Object item : arrayList) {
            HashMap<String, Object> dict = (HashMap<String, Object>)item;
            Event e = saveToCenterFromDictionary(dict);
            r.add(e);
        }

        return r;
    }

    @Override
    public Event saveToCenterFromDictionary(HashMap<String, Object> dict) {
        return EventFactory.createEvent(dict);
    }
}
