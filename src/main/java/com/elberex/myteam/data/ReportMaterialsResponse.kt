package com.elberex.myteam.data

/** How the team's assignments of a material type stand: of total, the passed, failed and not started. */
class ReportMaterialsResponse(val materials: Int, val total: Int, val passed: Int, val failed: Int, val notStarted: Int)
