/*
 * Persists the current User as separate flat keys in an injected KeyValueStore and rebuilds it on
 * demand. getUser reads every key back into a new User; saveUser either writes every field of the
 * given user or, when given null, blanks the stored profile. isLoggedIn depends only on the stored
 * id, so the id key is the marker for a session. getUser also reads role data written in two
 * formats under the same key.
 */
package com.elberex.core.data.user;

import com.elberex.core.data.api.ApiFile;
import com.elberex.core.data.api.GroupBean;
import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A single instance is shared, so every caller reads and writes the same keys in the injected
 * store.
 */
@Singleton
public class UserStorage {

    private static final String USER_ID = "user_storage_id";
    private static final String USER_LOGIN = "user_storage_login";
    private static final String USER_FIRSTNAME = "user_storage_firstname";
    private static final String USER_LASTNAME = "user_storage_lastname";
    private static final String USER_EMAIL = "user_storage_email";
    private static final String USER_PHONE = "user_storage_phone";
    private static final String USER_AVATAR = "user_storage_avatar";
    private static final String USER_REGION = "user_storage_region";
    private static final String USER_REGION_ID = "user_region_id";
    private static final String USER_CITY = "user_storage_city";
    private static final String USER_CITY_ID = "user_city_id";
    private static final String USER_ROLE = "user_storage_role";
    private static final String USER_ROLE_ID = "user_storage_role_id";
    private static final String USER_POSITION = "user_storage_position";
    private static final String USER_POSITION_ID = "user_storage_position_id";
    private static final String USER_TEAM = "user_storage_team";
    private static final String USER_TEAM_ID = "user_storage_team_id";
    private static final String USER_DEPARTAMENT = "user_storage_department";
    private static final String USER_DEPARTAMENT_ID = "user_storage_department_id";
    private static final String USER_ASSIGNMENT_ID = "user_storage_assignment_id";
    private static final String USER_ASSIGNMENT = "user_storage_assignment";
    private static final String USER_TYPE = "user_storage_type";
    private static final String USER_IS_EMAIL_VERIFIED = "user_is_email_verified";
    private static final String ALLOW_SKIP_MATERIALS = "allow_skip_materials";
    private static final String USER_CHIEF_NAME = "user_chief_name";
    private static final String USER_CHIEF_PHONE = "user_chief_phone";
    private static final String USER_CHIEF_EMAIL = "user_chief_email";
    /**
     * Holds every field as its own entry, keyed by the constants above; nothing is cached in this
     * class.
     */
    private final KeyValueStore store;

    @Inject
    public UserStorage(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Builds a new User on each call from whatever the store holds at that moment, so changes
     * written by saveUser show up on the next call.
     */
    public User getUser() {
        final int id = store.getInt(USER_ID);
        final String login = store.getString(USER_LOGIN);
        final String firstname = store.getString(USER_FIRSTNAME);
        final String lastname = store.getString(USER_LASTNAME);
        final String email = store.getString(USER_EMAIL);
        final String phone = store.getString(USER_PHONE);
        // Only the avatar URL is persisted. The ApiFile is rebuilt with -1 as its second argument
        // instead of a stored value.
        final ApiFile avatar = new ApiFile(store.getString(USER_AVATAR), -1);

        final String region = store.getString(USER_REGION);
        final int regionId = store.getInt(USER_REGION_ID);
        final String city = store.getString(USER_CITY);
        final int cityId = store.getInt(USER_CITY_ID);
        final String position = store.getString(USER_POSITION);
        final int positionId = store.getInt(USER_POSITION_ID);
        final String team = store.getString(USER_TEAM);
        final int teamId = store.getInt(USER_TEAM_ID);
        final String departament = store.getString(USER_DEPARTAMENT);
        final int departmentId = store.getInt(USER_DEPARTAMENT_ID);

        final String assignment = store.getString(USER_ASSIGNMENT);
        final int assignmentId = store.getInt(USER_ASSIGNMENT_ID);
        final int roleId = store.getInt(USER_ROLE_ID);

        final int allowSkip = store.getInt(ALLOW_SKIP_MATERIALS);

        final SettingsGroups groups;

        // The "-" defaults match what saveUser(null) writes, so a cleared store and a store that
        // has never held a chief give the same Chief.
        final String name = store.getString(USER_CHIEF_NAME, "-");
        final String phoneChief = store.getString(USER_CHIEF_PHONE, "-");
        final String emailChief = store.getString(USER_CHIEF_EMAIL, "-");

        final Chief chief = new Chief(name, emailChief, phoneChief);

        String role;

        // Records whether USER_ROLE could be read as a string. A ClassCastException means the key
        // holds an int instead.
        boolean isStringSave = true;

        try {
            role = store.getString(USER_ROLE);
        } catch (ClassCastException e) {
            // With an int-format key there is no role name, so the role GroupBean built below gets
            // a null name.
            role = null;
            isStringSave = false;
        }
        final boolean isEmailVerified = store.getBoolean(USER_IS_EMAIL_VERIFIED);


        // The default role comes from USER_TYPE. A missing key defaults to 0, which gives USER,
        // and only 1 gives BOSS.
        User.Role typeRole = store.getInt(USER_TYPE, 0) == 1 ? User.Role.BOSS : User.Role.USER;

        // Older data stored the role as an int under the same key
        if (!isStringSave) {
            // This replaces the USER_TYPE result. For example, a stored int role of 1 gives BOSS
            // even if USER_TYPE is 0.
            final int intRole = store.getInt(USER_ROLE);
            typeRole = intRole == 1 ? User.Role.BOSS : User.Role.USER;
        }

        groups = new SettingsGroups(new GroupBean(regionId, region),
                new GroupBean(cityId, city),
                new GroupBean(positionId, position),
                new GroupBean(teamId, team),
                new GroupBean(departmentId, departament),
                new GroupBean(assignmentId, assignment),
                new GroupBean(roleId, role)
        );

        return new User(id, login, firstname, lastname, email, phone, avatar, groups, typeRole, isEmailVerified, allowSkip, chief);
    }

    /**
     * Every getter chain dereferences avatar, groups, each group bean and chief, so a non-null
     * user must have all of them set. Writing USER_ROLE as a string here means later getUser calls
     * take the string path.
     */
    public void saveUser(User user) {
        if (user != null) {
            store.setInt(USER_ID, user.getId());
            store.setString(USER_LOGIN, user.getLogin());
            store.setString(USER_FIRSTNAME, user.getFirstName());
            store.setString(USER_LASTNAME, user.getLastName());
            store.setString(USER_EMAIL, user.getEmail());
            store.setString(USER_PHONE, user.getPhone());
            store.setString(USER_AVATAR, user.getAvatar().url);

            store.setString(USER_REGION, user.getGroups().getRegion().getName());
            store.setInt(USER_REGION_ID, user.getGroups().getRegion().getId());
            store.setString(USER_CITY, user.getGroups().getCity().getName());
            store.setInt(USER_CITY_ID, user.getGroups().getCity().getId());
            store.setString(USER_ROLE, user.getGroups().getRole().getName());
            store.setInt(USER_ROLE_ID, user.getGroups().getRole().getId());
            store.setString(USER_POSITION, user.getGroups().getPosition().getName());
            store.setInt(USER_POSITION_ID, user.getGroups().getPosition().getId());
            store.setString(USER_TEAM, user.getGroups().getTeam().getName());
            store.setInt(USER_TEAM_ID, user.getGroups().getTeam().getId());
            store.setString(USER_DEPARTAMENT, user.getGroups().getDepartment().getName());
            store.setInt(USER_DEPARTAMENT_ID, user.getGroups().getDepartment().getId());
            store.setString(USER_ASSIGNMENT, user.getGroups().getAssignment().getName());
            store.setInt(USER_ASSIGNMENT_ID, user.getGroups().getAssignment().getId());
            // The enum is written as 1 for BOSS and 0 for USER, the mapping that getUser reverses.
            store.setInt(USER_TYPE, user.getRole() == User.Role.BOSS ? 1 : 0);
            store.setBoolean(USER_IS_EMAIL_VERIFIED, user.isEmailVerified);
            store.setInt(ALLOW_SKIP_MATERIALS, user.allowSkipMaterials);
            store.setString(USER_CHIEF_NAME, user.chief.getName());
            store.setString(USER_CHIEF_PHONE, user.chief.getPhone());
            store.setString(USER_CHIEF_EMAIL, user.chief.getEmail());
        } else {
            // Writing 0 makes isLoggedIn return false until a user with a positive id is saved
            // again.
            store.setInt(USER_ID, 0);
            store.setString(USER_LOGIN, "");
            store.setString(USER_FIRSTNAME, "");
            store.setString(USER_LASTNAME, "");
            store.setString(USER_EMAIL, "");
            store.setString(USER_PHONE, "");
            store.setString(USER_AVATAR, "");

            store.setString(USER_REGION, "");
            store.setString(USER_CITY, "");
            // Even when clearing, the role is written as a string, so getUser reads it without the
            // int fallback.
            store.setString(USER_ROLE, "");
            store.setString(USER_POSITION, "");
            store.setString(USER_TEAM, "");
            store.setString(USER_DEPARTAMENT, "");
            store.setString(USER_ASSIGNMENT, "");
            store.setInt(USER_TYPE, 0);
            store.setBoolean(USER_IS_EMAIL_VERIFIED, false);
            store.setInt(ALLOW_SKIP_MATERIALS, 0);

            store.setString(USER_CHIEF_NAME, "-");
            store.setString(USER_CHIEF_PHONE, "-");
            store.setString(USER_CHIEF_EMAIL, "-");
        }
    }

    /**
     * A missing id reads as whatever getInt returns by default. Any value of 0 or below, including
     * the 0 written by saveUser(null), means logged out.
     */
    public boolean isLoggedIn() {
        return store.getInt(USER_ID) > 0;
    }

}
