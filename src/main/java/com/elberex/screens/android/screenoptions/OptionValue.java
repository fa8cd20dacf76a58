/*
 * Two-state value for each setting of the ScreenOptions annotation.
 */
package com.elberex.screens.android.screenoptions;

public enum OptionValue {
    ENABLED, DISABLED
}
