package com.elberex.router.navigation;

/** Told of every navigation of a router before its stack changes. */
public interface NavigationOperator<T> {
    NavigationResult handleNavigation(NavigationKey key, NavigationState<T> state, Navigation<T> navigation);

    void reapplyToCurrentState(NavigationState<T> state);
}
