/*
 * Holds an immutable list of ComponentData items as one value.
 */
package com.elberex.core.data

class ResultComponentData(val list: List<ComponentData>)
