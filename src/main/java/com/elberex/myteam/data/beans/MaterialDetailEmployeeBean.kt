/*
 * Holds one employee under a material, whose status may be null.
 */
package com.elberex.myteam.data.beans

class MaterialDetailEmployeeBean(val id: Int, val name: String, val status: String?)
