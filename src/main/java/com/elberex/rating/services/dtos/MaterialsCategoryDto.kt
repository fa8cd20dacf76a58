/*
 * One titled category of materials; a null list is read as empty.
 */
package com.elberex.rating.services.dtos

class MaterialsCategoryDto(val id: Int, val title: String, val materials: List<MaterialsDto>?)
