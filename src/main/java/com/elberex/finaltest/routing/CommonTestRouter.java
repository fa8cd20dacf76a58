package com.elberex.finaltest.routing;

import com.elberex.core.screens.BaseRouter;
import com.elberex.router.Router;
import com.elberex.screens.Screen;

/**
 * A router of a module that runs tests: it knows where the tests start and where a result shows.
 */
public abstract class CommonTestRouter extends BaseRouter {

    public CommonTestRouter(Router<Screen> router) {
        super(router);
    }

    public abstract void goBackToRootTests();

    public abstract void startTestResultScreen(int testId, boolean overtime);

    public abstract void startTestResultScreen(int testId);
}
