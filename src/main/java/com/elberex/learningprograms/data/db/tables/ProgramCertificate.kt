/*
 * Serializable holder of a certificate's id, name, url and date.
 */
package com.elberex.learningprograms.data.db.tables

import java.io.Serializable

class ProgramCertificate(val id: Int, val name: String, val url: String, val date: Long) : Serializable
