/*
 * Holds one immutable integer count of views, set at construction.
 */
package com.elberex.core.data

class ViewsComponent(val views: Int)
