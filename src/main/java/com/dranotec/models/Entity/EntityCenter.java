/*
 * Keeps the single shared cache of Entity objects keyed by id and reacts to sign-in changes. On
 * sign-out, every cached item's like flag is cleared. On sign-in, updateAllEntities is called, and
 * its body is empty.
 */
package com.dranotec.models.Entity;

import com.dranotec.models.BaseCenter;

public class EntityCenter extends BaseCenter<Entity> {

    private static EntityCenter ourInstance = new EntityCenter();
    private Selection mSelection;

    public static EntityCenter instance() {
        return ourInstance;
    }


    private EntityCenter() {
        super(Entity.class);
    }

    protected Long[] getAllEntitiesId() {
        Long[] l = new Long[0];
        return _entityDictionary.keySet().toArray(l);
    }

    protected void updateAllEntities() {
    }

    protected void clearAllLikeStatus() {
        Long[] ids = getAllEntitiesId();
        for(long id:ids) {
            Entity e = getEntityById(id);
            e.setLiked(false);
        }
    }

    protected void onSignIn() {
        updateAllEntities();
    }

    public void onSignOut() {
        clearAllLikeStatus();
    }

    /**
     * Creates and refreshes the Selection only on the first call; later calls return the same
     * object and ignore defaultCatagory.
     */
    public Selection getSelection(int defaultCatagory) {
        if(mSelection == null) {
            mSelection = new Selection(defaultCatagory);
            mSelection.refresh(null);
        }
        return mSelection;
    }
}
