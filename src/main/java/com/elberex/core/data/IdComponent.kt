/*
 * Holds one integer id, which is fixed when the component is created.
 */
package com.elberex.core.data

class IdComponent(val id: Int)
