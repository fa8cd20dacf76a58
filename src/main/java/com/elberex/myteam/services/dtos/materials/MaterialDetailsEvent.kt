/*
 * Identifies an event by its id alone and carries nothing else.
 */
package com.elberex.myteam.services.dtos.materials

class MaterialDetailsEvent(val id: Int)
