/*
 * Turns the generic onSuccess(statusCode, Object) into a user-typed callback: the result must be a
 * BaseModel holding a Long user id under _result_user, which is then looked up in UserCenter.
 */
package com.dranotec.models.Account;

import com.dranotec.models.BaseModel;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;

public abstract  class AccountResponseHandler implements GKResponseHandler {
    public final void onSuccess(int statusCode, Object result){
        Long uid = (Long)((BaseModel)result).get("_result_user");
        User user = UserCenter.instance().getEntityById(uid);
        onSuccess(statusCode, user);
    }
    public abstract void onSuccess(int statusCode, User user);
    public boolean onFailure(int statusCode, Throwable error){return false;}

}
