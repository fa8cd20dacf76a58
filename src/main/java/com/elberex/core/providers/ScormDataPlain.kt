package com.elberex.core.providers

/**
 * One attempt of a SCORM course: its data as the player gave it, and its lesson status.
 */
class ScormDataPlain(val data: String?, val status: String?, val score: Double?)
