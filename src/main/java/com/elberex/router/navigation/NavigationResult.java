/*
 * The single result a navigation operator returns after handling a navigation.
 */
package com.elberex.router.navigation;

public enum NavigationResult {
    Ok
}
