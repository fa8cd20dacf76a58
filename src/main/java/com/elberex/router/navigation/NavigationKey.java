/*
 * The kinds of stack change a router reports to its navigation operators.
 */
package com.elberex.router.navigation;

public enum NavigationKey {
    NewRoot, Forward, Replace, Back, BackToMark
}
