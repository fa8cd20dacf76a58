/*
 * A read-only map from keys of any type to ComponentData values.
 */
package com.elberex.core.data

class MapComponent(val map: Map<*, ComponentData>)
