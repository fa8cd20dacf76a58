/*
 * A material's id and its required flag, sent as an int; MaterialLight treats only 1 as required.
 */
package com.elberex.learningprograms.data.api.response

class MaterialLightDto(val id: Int, val isRequired: Int)
