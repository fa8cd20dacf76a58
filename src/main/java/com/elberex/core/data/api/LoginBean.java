/*
 * Fields of a login answer: the two tokens, the settings update time and the profile.
 */
package com.elberex.core.data.api;

public class LoginBean {

    public String access_token;
    public String refresh_token;
    public long settings_updated_at;
    public ProfileBean profile;
}
