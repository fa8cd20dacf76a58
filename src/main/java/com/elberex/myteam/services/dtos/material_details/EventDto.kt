/*
 * Identifies an event by its id alone and carries nothing else.
 */
package com.elberex.myteam.services.dtos.material_details

class EventDto(val id: Int)
