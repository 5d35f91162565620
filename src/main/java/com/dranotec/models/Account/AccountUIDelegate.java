/*
 * Lets Account ask the app to show its sign-in screen, with a message.
 */
package com.dranotec.models.Account;

public interface AccountUIDelegate {
    public  void requireAccountUI(String message);

}
