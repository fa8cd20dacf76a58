package com.elberex.myteam.data

class ReportMaterialsResponse(val passed: Int, val failed: Int, val total: Int)
