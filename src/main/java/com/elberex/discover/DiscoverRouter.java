package com.elberex.discover;

import com.elberex.core.screens.BaseRouter;
import com.elberex.core.services.links.UrlHandler;
import com.elberex.discover.screens.main.DiscoverAndroidScreen;
import com.elberex.discover.screens.video_screen.DiscoverVideoAndroidScreen;
import com.elberex.discover.screens.video_screen.DiscoverVideoArguments;
import com.elberex.router.Router;
import com.elberex.screens.Screen;

/**
 * Navigation of the discover module: the list of videos and a video.
 */
public class DiscoverRouter extends BaseRouter {

    public DiscoverRouter(Router<Screen> router, boolean isTablet, UrlHandler urlHandler) {
        super(router);
    }

    @Override
    public void startMainScreen() {
        setRoot(DiscoverAndroidScreen.class);
    }

    public void startVideoScreen(int id) {
        forward(DiscoverVideoAndroidScreen.class, new DiscoverVideoArguments(id));
    }

    /**
     * A video given by id opens over the list, or in its place when the list is skipped.
     */
    public void handleModuleArguments(DiscoverModuleArguments arguments) {
        if (arguments.getId() <= 0) return;
        if (arguments.getSkipHome()) {
            replace(DiscoverVideoAndroidScreen.class, new DiscoverVideoArguments(arguments.getId()));
        } else {
            startVideoScreen(arguments.getId());
        }
    }
}
