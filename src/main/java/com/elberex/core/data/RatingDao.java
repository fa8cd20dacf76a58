/*
 * A qualifier annotation kept at runtime to tell injected bindings apart.
 */
package com.elberex.core.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface RatingDao {
}
