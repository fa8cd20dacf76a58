/*
 * Wraps a list of StatusMaterial values in one immutable holder.
 */
package com.elberex.learningprograms.data.db.bean

import com.elberex.core.data.StatusMaterial

class ByStatus(val statuses: List<StatusMaterial>)
