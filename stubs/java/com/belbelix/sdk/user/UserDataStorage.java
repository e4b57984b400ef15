/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: holds the user data
 * sent with ad requests.
 */
package com.belbelix.sdk.user;

public final class UserDataStorage {
    private static final UserDataStorage instance = new UserDataStorage();
    private final UserData userData = new UserData();

    public static UserDataStorage getInstance() {
        return instance;
    }

    public UserData getUserData() {
        return userData;
    }
}
