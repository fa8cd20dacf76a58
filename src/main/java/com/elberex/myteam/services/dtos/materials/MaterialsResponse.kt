/*
 * Envelope whose success list MyTeamConverter maps into material rows with counts.
 */
package com.elberex.myteam.services.dtos.materials

import com.elberex.core.data.api.BaseElberexBean

class MaterialsResponse : BaseElberexBean<List<MaterialsMaterialDto>, Any>()
