/*
 * Holds a title string, which is allowed to be null here.
 */
package com.elberex.core.data

class TitleComponent(val title: String?)
