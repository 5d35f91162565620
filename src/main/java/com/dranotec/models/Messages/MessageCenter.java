/*
 * Singleton that turns server dictionaries into Message objects by handing each one to
 * MessageFactory; nothing is stored here and the parser argument is ignored.
 */
package com.dranotec.models.Messages;

import com.dranotec.models.BaseCenter;
import com.dranotec.models.IParseable;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageCenter extends BaseCenter<Message> {
    private static MessageCenter ourInstance = new MessageCenter();

    public static MessageCenter instance() {
        return ourInstance;
    }

    private MessageCenter() {
        super(Message.class);
    }

    @Override
    public ArrayList<Message> saveToCenterFromDictionaryArray(
            ArrayList<Object> arrayList, IParseable parser) {
        ArrayList<Message> result = new ArrayList<Message>();

        for (Object item : arrayList) {
            // A null from the factory for an unknown type is added as is, so the result keeps the
            // input's length and order.
            Message message = saveToCenterFromDictionary((HashMap<String, Object>) item, parser);
            result.add(message);
        }

        return result;
    }

    @Override
    public Message saveToCenterFromDictionary(HashMap<String, Object> dict, IParseable parser) {
        return MessageFactory.createMessage(dict);
    }
}
