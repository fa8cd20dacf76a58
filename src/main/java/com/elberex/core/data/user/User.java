/*
 * An immutable snapshot of the signed-in user that UserStorage builds from and saves to a
 * key-value store. It carries identity and contact fields, group memberships, a two-value role,
 * the email verification state, a chief, and an integer permission to skip materials that
 * isAllowSkipMaterials reads against the ALLOW constant.
 */
package com.elberex.core.data.user;

import com.elberex.core.data.api.ApiFile;

public class User {

    /**
     * Integer values for allowSkipMaterials. The field stays an int so the stored number can be
     * saved and read back unchanged.
     */
    public static final int DISALLOW = 0;
    public static final int ALLOW = 1;

    public enum Role {
        BOSS,
        USER
    }

    public final int id;
    public final String login;
    public final String firstName;
    public final String lastName;
    public final String email;
    public final String phone;
    public final ApiFile avatar;
    public final SettingsGroups groups;
    public final Role role;
    public final boolean isEmailVerified;
    public final int allowSkipMaterials;
    public final Chief chief;

    /**
     * Stores each argument by reference with no null checks, so a null avatar, groups or chief
     * fails only later, when UserStorage.saveUser dereferences it.
     */
    public User(int id, String login, String firstName, String lastName, String email, String phone, ApiFile avatar, SettingsGroups groups, Role role, boolean isEmailVerified, int allowSkipMaterials, Chief chief) {
        this.id = id;
        this.login = login;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.avatar = avatar;
        this.groups = groups;
        this.role = role;
        this.isEmailVerified = isEmailVerified;
        this.allowSkipMaterials = allowSkipMaterials;
        this.chief = chief;
    }

    public int getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public ApiFile getAvatar() {
        return avatar;
    }

    public Chief getChief() {
        return chief;
    }

    public int getAllowSkipMaterials() {
        return allowSkipMaterials;
    }

    public Role getRole() {
        return role;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLogin() {
        return login;
    }

    public String getPhone() {
        return phone;
    }

    public SettingsGroups getGroups() {
        return groups;
    }

    /**
     * Only the exact value 1 grants the permission; 0, negative numbers and any other value read
     * as false.
     */
    public boolean isAllowSkipMaterials() {
        return allowSkipMaterials == ALLOW;
    }
}
