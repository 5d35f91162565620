/*
 * Checked exception that pairs its detail message with a type string, returned by getType(); the
 * class offers four TYPE_ constants for that string.
 */
package com.dranotec.models.Error;

public class AuthException extends Exception{
    private String mType;

    public final static String TYPE_EMAIL="email";
    public final static String TYPE_PASSWORD="password";

    public final static String TYPE_SINA_ID="sina_id";
    public final static String TYPE_TAOBAO_ID="taobao_id";

    public String getType(){
        return mType;
    }

    public AuthException(String type,String detailMessage){
        super(detailMessage);
        this.mType=type;
    }

}
