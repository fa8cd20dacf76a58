/*
 * Holds a count of users as the server sends it, which may be absent.
 */
package com.elberex.myteam.services.dtos.filter

class UsersCountResponse(val usersCount: Int?)
