package com.elberex.view.menu;

import com.elberex.core.data.user.User;
import com.elberex.core.data.user.UserStorage;
import com.elberex.screens.android.app.activity.container.Header;

/**
 * The drawer's top row: the signed-in user, read anew each time the row is drawn.
 */
public class DrawerHeader implements Header {

    private final UserStorage userStorage;

    public DrawerHeader(UserStorage userStorage) {
        this.userStorage = userStorage;
    }

    public User getUser() {
        return userStorage.getUser();
    }
}
