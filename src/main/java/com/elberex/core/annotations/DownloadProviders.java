package com.elberex.core.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Marks the list of the providers of the downloads screen.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface DownloadProviders {
}
