/*
 * Lists the users someone follows: a UserList fetched under the "following" name and typed
 * TYPE_FOLLOWING. IsFollowing checks a user's id against the user map that every UserList shares.
 */
package com.dranotec.models.User;

public class Following extends UserList {
    public void init(){
        super.init();
        setType(UserList.TYPE_FOLLOWING);
    }
    public Following(Long useId){
        super(useId);
    }

    @Override
    protected String getMethodName() {
        return "following";
    }

    public boolean IsFollowing(User user){
        Long uid = user.getId();
        return _users.containsKey(uid);
    }
}
