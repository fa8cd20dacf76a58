package com.elberex.core.services.account_manager;

/**
 * Keeps saved passwords, one account per login.
 */
public interface ElberexAccountManager {

    void savePassword(String login, String password);

    /**
     * The saved password, or null.
     */
    String getPassword(String login);

    void removeAccount(String login);
}
