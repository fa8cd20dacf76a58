/*
 * Thrown for a material id that does not exist; the id is kept.
 */
package com.elberex.core.services

class MaterialDoesNotExistsException(val id: Int) : Exception("Material $id does not exist")
