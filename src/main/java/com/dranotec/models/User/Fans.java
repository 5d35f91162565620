/*
 * Lists a user's fans: a UserList fetched under the "fan" name and typed TYPE_FANS. IsFans looks a
 * user's id up in the user map that every UserList shares.
 */
package com.dranotec.models.User;

public class Fans extends UserList {
    public void init() {
        super.init();
        setType(UserList.TYPE_FANS);
    }
    public Fans(Long uid) {
        super(uid);
    }

    @Override
    protected String getMethodName() {
        return "fan";
    }

    public boolean IsFans(User user){
        Long uid = user.getId();
        return _users.containsKey(uid);
    }
}
