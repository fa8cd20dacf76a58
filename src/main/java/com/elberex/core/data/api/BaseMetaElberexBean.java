package com.elberex.core.data.api;

/**
 * The envelope of a paged answer; the page data travels in the success bean's meta.
 */
public class BaseMetaElberexBean<S extends SuccessBean, E> extends BaseElberexBean<S, E> {
}
