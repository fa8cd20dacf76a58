package com.elberex.myteam.data

class AveragePassingResponse(val percent: Int)
