package com.elberex.modules;

/** A module that, picked in the drawer, runs an action instead of showing screens. */
public interface ActionModule extends Module {
    Action getAction();

    interface Action {
        void action();
    }
}
