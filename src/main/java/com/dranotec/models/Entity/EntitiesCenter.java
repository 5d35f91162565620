/*
 * Keeps one shared registry of Entity objects, keyed by numeric id and built from JSON-style
 * dictionaries. saveToCenterFromDictionary reads the id under "entity_id", then either refreshes
 * the entity already stored under that id or creates and stores a new one. Repeated payloads for
 * one id therefore resolve to the same object. Sign-out clears the liked flag on every stored
 * entity.
 */
package com.dranotec.models.Entity;

import com.dranotec.models.BaseCenter;

import java.util.HashMap;

public class EntitiesCenter extends BaseCenter <Entity>  {

    private static EntitiesCenter ourInstance = new EntitiesCenter();

    public static EntitiesCenter instance() {
        return ourInstance;
    }

    private EntitiesCenter() {
        super(Entity.class);
    }

    protected Long[] getAllEntitiesId(){
        // The zero-length array only fixes the element type; toArray allocates a correctly sized
        // Long[] itself.
        Long[] array = new Long[0];

        return _entityDictionary.keySet().toArray(array);
    }

    protected void updateAllEntities(){
    }

    protected void clearAllLikeStatus(){
        Long[] ids = getAllEntitiesId();
        for(long id : ids){
            Entity e = getEntityById(id);
            e.setLiked(false);
        }
    }

    protected void onSignIn(){
        updateAllEntities();
    }

    protected void onSignOut(){
        clearAllLikeStatus();
    }

    @Override
    protected String getEntityIdKey() {
        return "entity_id";
    }

    public Entity saveToCenterFromDictionary(HashMap<String, Object> dict,boolean isNeedHandlerNoteAndLiker) {
        String key = getEntityIdKey();
        Object obj = dict.get(key);
        Long id;
        // The id can arrive as a String, an Integer or a Long; for example "42" and Integer 42
        // both become 42L.
        if(obj instanceof String){
            id = Long.parseLong((String)obj);
        }else if(obj instanceof Integer){
            id = Long.valueOf((Integer)obj);
        }else {
            id = (Long)obj;
        }

        Entity e;

        // An entity already in the registry is refreshed in place with the one-argument
        // setValueFromJSON, so isNeedHandlerNoteAndLiker is only passed when a new entity is
        // built.
        if (_entityDictionary.containsKey(id)) {
            e = _entityDictionary.get(id);
            e.setValueFromJSON(dict);
        } else {
            e = new Entity();
            e.setValueFromJSON(dict, isNeedHandlerNoteAndLiker);
            if(e != null){
                put(id, e);
            }
        }
        return e;
    }
}
