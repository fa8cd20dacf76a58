package com.elberex.core.data.user;

import java.io.Serializable;

/**
 * The user's manager as the server sends it with the profile.
 */
public class Chief implements Serializable {

    private String name;
    private String email;
    private String phone;

    public Chief(String name, String email, String phone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
