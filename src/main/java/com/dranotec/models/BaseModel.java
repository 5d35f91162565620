/*
 * Observable key-value model whose fields live in one map; set and setDict write to it and notify
 * observers with a map of only the changed keys. init runs from this constructor, before any
 * subclass field initializers. Subclasses choose an id key through getIdKey; without one, id
 * access throws and equality falls back to identity.
 */
package com.dranotec.models;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

@SuppressWarnings("unchecked")
public abstract class BaseModel extends Observable{
	
	private HashMap<String, Object> _dict = new HashMap<String, Object>();
	
	public BaseModel() {
		
		init();
	}
	
	/**
	 * Notifies only when the old value is null or differs by equals, so setting the same non-null
	 * value twice notifies once.
	 */
	public void set(String key, Object value) {
		
		Object oldValue = get(key);
		
		HashMap<String, Object> changedValue = new HashMap<String, Object>();
		
		if(oldValue == null || !oldValue.equals(value))
		{
			_dict.put(key, value);
			changedValue.put(key, value);
	
			this.setChanged();
			notifyObservers(changedValue);
		}
	}
	
	/**
	 * The cast is unchecked: a missing key gives null, and a value of another type fails with
	 * ClassCastException where the caller uses it.
	 */
	public <T> T get(String key) {
		
		Object res = null;
		
		if(_dict.containsKey(key))
		{
			res = _dict.get(key);
		}
		
		return (T)res;
	}
	
	public void init() {

	}
	
	/**
	 * Every entry is merged; the change map holds keys with new non-null differing values plus
	 * every key mapped to null, and observers are notified even when it is empty.
	 */
	public void setDict(HashMap<String, Object> dict) {
		
		HashMap<String, Object> changedValue = new HashMap<String, Object>();
		
		for (Map.Entry<String, Object> stringObjectEntry : dict.entrySet()) {
			String key = stringObjectEntry.getKey();
			Object newValue = stringObjectEntry.getValue();
			Object oldValue = get(key);
			
			if(newValue != oldValue && newValue != null && !newValue.equals(oldValue))
			{
				changedValue.put(key, newValue);
			
			}
			
				//字段值为null,需要将原有的非null值更新成null
				if(newValue == null)
				{
					changedValue.put(key, null);
				}
		}
		
		_dict.putAll(dict);
		setChanged();
		notifyObservers(changedValue);
	}

	@Override
	public String toString() {
		return String.format("%s [_dict=%s]", this.getClass().getName(), _dict);
	}
	
	public HashMap<String, Object> getDict() {
		return _dict;
	}
	
	public Long getId()
	{
		String key = this.getIdKey();
		if(key == null)
		{
			throw new UnsupportedOperationException("Don't support operation");
		}
		return (Long)_dict.get(key);
	}
	
	public void setId(Long id)
	{
		String key = this.getIdKey();
		if(key == null)
		{
			throw new UnsupportedOperationException("Don't support operation");
		}
		this.set(key, id);
	}
	
	
	public String getIdKey()
	{
		return null;
	}
	
	/**
	 * With an id key, two models are equal when their Long ids are equal; hashCode always calls
	 * getId, so it throws for models without an id key.
	 */
	@Override
	public boolean equals(Object o)
	{
		boolean result = false;
		if(o instanceof BaseModel)
		{
			if(this.getIdKey() == null)
			{
				result = (this == o);
			}
			else
			{
				BaseModel model = (BaseModel)o;
				result = model.getId().equals(this.getId());
			}
		}
		return result;
	}
	
	@Override
	public int hashCode()
	{
		return this.getId().hashCode();
	}

	public void setValueFromJSON(HashMap<String, Object> json) {

	}
	
	public String toJSONString()
            throws JsonGenerationException, JsonMappingException, IOException
	{
		throw new UnsupportedOperationException("Unsupport operation");
	}
	
	public void parseFormJSON(String jsonString)
            throws JsonParseException, JsonMappingException, IOException
	{
		throw new UnsupportedOperationException("Unsupport operation");
	}
	
}
