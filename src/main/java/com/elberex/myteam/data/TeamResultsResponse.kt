package com.elberex.myteam.data

class TeamResultsResponse(val scores: Int, val maxScores: Int)
