/*
 * Stores one password per login in the Android AccountManager, as an account named by the login
 * under the configured account type. Each operation first finds the account by scanning all
 * accounts of that type, then adds, updates, reads or removes it.
 */
package com.elberex.core.services.account_manager;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.elberex.core.app.BaseApp;

/**
 * Saved passwords in the Android account manager, under the given account type.
 */
public class AndroidElberexAccountManager implements ElberexAccountManager {

    private final String accountType;

    public AndroidElberexAccountManager(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Fetched again on each call from the application context that BaseApp holds, so no manager is
     * kept in a field.
     */
    private AccountManager manager() {
        return AccountManager.get(BaseApp.getApplication());
    }

    private Account find(String login) {
        for (Account account : manager().getAccountsByType(accountType)) {
            // Logins match exactly and case-sensitively, and the first account with that name is
            // returned.
            if (account.name.equals(login)) {
                return account;
            }
        }
        return null;
    }

    @Override
    public void savePassword(String login, String password) {
        Account account = find(login);
        if (account == null) {
            // A new account is created with the password and no extra user data.
            manager().addAccountExplicitly(new Account(login, accountType), password, null);
        } else {
            manager().setPassword(account, password);
        }
    }

    @Override
    public String getPassword(String login) {
        Account account = find(login);
        return account == null ? null : manager().getPassword(account);
    }

    @Override
    public void removeAccount(String login) {
        Account account = find(login);
        if (account != null) {
            manager().removeAccountExplicitly(account);
        }
    }
}
