package com.elberex.screens.android.screenoptions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** How the container activity shows a screen; read from the screen class or its presenter class. */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScreenOptions {
    OptionValue forcePortrait() default OptionValue.DISABLED;

    OptionValue hasActionBar() default OptionValue.ENABLED;

    OptionValue lockNavigationDrawer() default OptionValue.DISABLED;

    OptionValue keepScreenOn() default OptionValue.DISABLED;
}
