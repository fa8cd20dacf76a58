/*
 * Holds one material on an employee's card: id, name, type, optional image and status as text.
 */
package com.elberex.myteam.data.beans

import com.elberex.core.data.api.Image

class EmployeeDetailsMaterialBean(val id: Int, val name: String, val type: String, val image: Image?, val status: String)
