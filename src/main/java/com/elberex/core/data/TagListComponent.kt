/*
 * Holds the tags as a read-only list of ComponentData items.
 */
package com.elberex.core.data

class TagListComponent(val tags: List<ComponentData>)
