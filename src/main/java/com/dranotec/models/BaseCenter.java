/*
 * Bounded cache of one model class that turns parsed JSON maps into shared instances keyed by id.
 * Each map goes through an IParseable, which yields the field map and the key. An entity already
 * cached under that key is updated in place, so every holder of it sees the new fields; otherwise
 * a new one is made by reflection and stored. put records keys in insertion order, and once the
 * map holds mCapacity entries the oldest key is dropped before each insert.
 */
package com.dranotec.models;

import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class  BaseCenter<T extends BaseModel> extends BaseModel {
	
	protected HashMap<Object, T> _entityDictionary = new HashMap<Object, T>();
	private List<Object> _entityIndex = new LinkedList<Object>();
	private Class<T> entityClass;
	/**
	 * With the default 100, the 101st distinct key evicts the first one inserted.
	 */
	protected int mCapacity = 100;
	
	protected BaseCenter(Class<T> entityClass) {
		super();
		this.entityClass = entityClass;
	}
	
	public ArrayList<T> saveToCenterFromDictionaryArray(ArrayList<Object> arrayList, IParseable parser) 
	{
		ArrayList<T> res = new ArrayList<T> ();
		
		for(Object o : arrayList) {
			
			// Each element must be a HashMap; the result keeps input order, and two elements with
			// the same key return the same instance.
			T e = saveToCenterFromDictionary((HashMap<String, Object>) o, parser);
			res.add(e);
		}
		
		return res;
	}
	

	public T saveToCenterFromDictionary(HashMap<String, Object> dict, IParseable parser) {
		
		HashMap<String, Object> p = parser.parse(dict);
		Object key = parser.getId(dict);
		
		T entity = null;
		
		if(_entityDictionary.containsKey(key)) {
			
			entity = _entityDictionary.get(key);
			entity.setDict(p);
			
		} else {
			
			entity = createDefaultEmpty();
			entity.setDict(p);
			if(entity != null) {
				
				put(key, entity);
			}
		}

		return  entity;
	}
	
	
	/**
	 * The id is boxed to Long, so it only matches entries stored under Long keys; a miss caches a
	 * new empty entity holding just that id.
	 */
	public T getEntityById(long id) {
		
		T entity = null;
		
		if(_entityDictionary.containsKey(id)) {
			
			entity = _entityDictionary.get(id);
			
		} else {
			
			entity = createDefaultEmpty();
			entity.setId(id);
			if(entity != null) {
				put(id, entity);
			}
		}
		
		return entity;
	}

	
	private T createDefaultEmpty() {
		
		T entity = null;
		
		try {
			
			entity = entityClass.newInstance();
			
		} catch (InstantiationException e1) {
			LOG.e(null, e1);
		} catch (IllegalAccessException e1) {
			LOG.e(null, e1);
		}
		
		return entity;
	}
	
	public HashMap<Object, T> getCenterMap() {
		
		return _entityDictionary;
		
	}
	
	public int size() {
		
		return _entityDictionary.size();
		
	}
	
	@Override
	public final String getIdKey() {
		
		return null;
	}
	
	/**
	 * String "42", Integer 42 and Long 42 all normalize to the key 42L; an existing entry is
	 * replaced by the given model, moved to the newest position, and the result is true.
	 */
	public boolean saveToCenter(T model)
	{
		boolean result = false;
		Object rawId = model.getId();
		Long id;
		if (rawId instanceof String) {
			id = Long.parseLong((String) rawId);
		} else if (rawId instanceof Integer) {
			id = ((Integer) rawId).longValue();
		} else {
			id = (Long) rawId;
		}
		if(_entityDictionary.containsKey(id)) {
			T entity = _entityDictionary.get(id);
			entity.setDict(model.getDict());
			removeEntity(id);
			put(id, model);
			result = true;
		} else {
			put(id, model);
			result = false;
		}
		return result;
	}
	
	protected void put(Object id, T t)
	{
		if (_entityDictionary.size() >= mCapacity)
			remove();
		_entityDictionary.put(id, t);
		_entityIndex.add(id);
	}
	
	private void removeEntity(long id)
	{
		remove(_entityIndex.indexOf(id));
	}
	
	private void remove()
	{
		remove(0);
	}
	
	private void remove(int index)
	{
		Object key = _entityIndex.remove(index);
		_entityDictionary.remove(key);
	}
	
}
