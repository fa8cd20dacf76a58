/*
 * Holds a nullable list of ComponentData that can be replaced later.
 */
package com.elberex.core.data

class ListComponent(var items: List<ComponentData>?)
