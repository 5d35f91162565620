/*
 * Declares an empty class with no fields or methods.
 */
package com.dranotec.ui.user;

public class UserProfileView {
}
