/*
 * Holds a single immutable integer id, typed apart from IdComponent.
 */
package com.elberex.core.data

class ParentIdComponent(val id: Int)
