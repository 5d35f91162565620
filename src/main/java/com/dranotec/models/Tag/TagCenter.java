package com.dranotec.models.Tag;

import com.dranotec.models.BaseCenter;

import java.util.HashMap;
import java.util.WeakHashMap;

public class TagCenter extends BaseCenter<Tag> {
	private static TagCenter ourInstance = new TagCenter();

    public static TagCenter instance() {
        return ourInstance;
    }
    
	/**
	 * Weak keys: an entry can vanish once nothing else holds its key string, and a later lookup
	 * then builds a new Tag.
	 */
	protected WeakHashMap<String, Tag> _entityDictionary;
	
	private TagCenter() {
		super(Tag.class);
		_entityDictionary = new WeakHashMap<String, Tag>();
	}

	@Override
	public Tag saveToCenterFromDictionary(HashMap<String, Object> dictionary) {
		String key = getEntityIdKey();
		
		Object tagObj = dictionary.get(key);

		Tag tag;

		// An already registered Tag takes the new dictionary's values and is returned.
		if (_entityDictionary.containsKey(tagObj)) {
			tag = _entityDictionary.get(tagObj);
			tag.setValueFromJSON(dictionary);
		} else {
			tag = new Tag();
			tag.setValueFromJSON(dictionary);
			_entityDictionary.put((String) tagObj, tag);
		}

		return tag;
	}

	public Tag getEntityById(String id) {
			
		Tag tmp;
		
		if (_entityDictionary.containsKey(id)) {
			tmp = _entityDictionary.get(id);
		} else {
			// Unknown ids get an empty Tag. A later save for the same id fills this instance.
			tmp = new Tag();
			_entityDictionary.put(id, tmp);
		}
			
		return tmp;
	}
	
	@Override
	protected String getEntityIdKey() {
		return "tag_encode";
	}
}
