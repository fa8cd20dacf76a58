package com.elberex.myteam.services.dtos.materials

/**
 * How many of the team were given the material, and how many passed or failed it.
 */
class MaterialsProgressDto(val total: Int, val passed: Int, val failed: Int)
