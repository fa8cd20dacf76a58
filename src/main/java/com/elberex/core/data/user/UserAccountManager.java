/*
 * Keeps the last login and the save-password flag in the key-value store, and the password in the
 * account manager. saveAccount writes all three. getLastAccount reads them back, and gives an
 * empty account while no login is stored.
 */
package com.elberex.core.data.user;

import com.elberex.core.services.account_manager.ElberexAccountManager;
import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Remembers the last login; the password is kept in the account manager only when the user asked
 * to save it.
 */
@Singleton
public class UserAccountManager {

    private static final String LAST_LOGIN = "account_last_login";
    private static final String SAVE_PASSWORD = "account_save_password";

    private final ElberexAccountManager accountManager;
    private final KeyValueStore store;

    @Inject
    public UserAccountManager(ElberexAccountManager accountManager, KeyValueStore store) {
        this.accountManager = accountManager;
        this.store = store;
    }

    public void saveAccount(String login, String password, boolean savePass) {
        setLastLogin(login);
        store.setBoolean(SAVE_PASSWORD, savePass);
        // A null password counts as not saving: the account is removed even when savePass is true,
        // while the stored flag still says true.
        if (savePass && password != null) {
            accountManager.savePassword(login, password);
        } else {
            accountManager.removeAccount(login);
        }
    }

    public String getLastLogin() {
        // getLastAccount treats this empty default as meaning no login has been stored.
        return store.getString(LAST_LOGIN, "");
    }

    public void setLastLogin(String login) {
        store.setString(LAST_LOGIN, login);
    }

    public void removeAccount() {
        // The account is removed by the stored login, so this must run before the last login
        // changes.
        accountManager.removeAccount(getLastLogin());
        store.setBoolean(SAVE_PASSWORD, false);
    }

    public UserAccount getLastAccount() {
        String login = getLastLogin();
        if (login.isEmpty()) {
            return new UserAccount(null, null, false);
        }
        return new UserAccount(login, accountManager.getPassword(login), store.getBoolean(SAVE_PASSWORD));
    }
}
