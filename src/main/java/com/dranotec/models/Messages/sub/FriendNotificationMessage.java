/*
 * Message subtype with no fields or rendering of its own; all parsing of the map is left to the
 * base Message class.
 */
package com.dranotec.models.Messages.sub;

import com.dranotec.models.Messages.Message;

import java.util.HashMap;

public class FriendNotificationMessage extends Message{

	public FriendNotificationMessage() {}
	public FriendNotificationMessage(HashMap<String, Object> dic) {
		super(dic);
	}
	
	@Override
	public void setValueFromJSON(HashMap<String, Object> dic){
		super.setValueFromJSON(dic);
	    
	}
	
}
