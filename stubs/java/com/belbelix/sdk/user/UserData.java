/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: what the app told the
 * SDK about its user (nothing, in this app).
 */
package com.belbelix.sdk.user;

import com.belbelix.sdk.mediation.Gender;

import java.util.Date;

public class UserData {
    public Date birthday;
    public Gender gender;
}
