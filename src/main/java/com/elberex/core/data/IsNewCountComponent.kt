/*
 * Holds a mutable count, so it changes without creating another component.
 */
package com.elberex.core.data

class IsNewCountComponent(var count: Int)
