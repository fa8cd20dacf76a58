/*
 * Holds a user's id and a name that may be absent.
 */
package com.elberex.myteam.services.dtos.employee_materials

class LastActive(val id: Int, val name: String?)
