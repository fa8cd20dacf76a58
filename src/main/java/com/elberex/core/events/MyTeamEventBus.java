package com.elberex.core.events;

import javax.inject.Inject;
import javax.inject.Singleton;

/** A bus of its own for the my-team screens. */
@Singleton
public class MyTeamEventBus extends AndroidAppEventBus {
    @Inject
    public MyTeamEventBus() {
    }
}
