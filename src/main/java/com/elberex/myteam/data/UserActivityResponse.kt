package com.elberex.myteam.data

class UserActivityResponse(val active: Int, val total: Int)
