/*
 * Keeps the single process-wide store of User objects. Signing in empties the store. Signing out
 * keeps the users but clears their follow and fan bits, and any myself bit stays set.
 */
package com.dranotec.models.User;

import com.dranotec.models.BaseCenter;

public class UserCenter extends BaseCenter<User> {
    private static UserCenter ourInstance = new UserCenter();

    public static UserCenter instance() {
        return ourInstance;
    }

    private UserCenter() {
        super(User.class);
    }

    protected Long[] getAllUsersId(){
        Long[] l = new Long[0];
        return _entityDictionary.keySet().toArray(l);
    }

    private void clearAllUsers(User me){
        _entityDictionary.clear();
    }

    protected void clearAllFollowStatus(User me){
        // Ids whose lookup returns null are skipped.
        for(Long uid:getAllUsersId()){
            User checkUser = getEntityById(uid);
            if (checkUser != null){
                checkUser.setRelationStatus(User.RELATION_FANS, false);
                checkUser.setRelationStatus(User.RELATION_FOLLOW, false);
            }
        }

    }

    public void onSignIn(User me){
        clearAllUsers(me);
    }

    public void onSignOut(User me){
        clearAllFollowStatus(me);
    }
}
