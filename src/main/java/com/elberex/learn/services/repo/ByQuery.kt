package com.elberex.learn.services.repo

/**
 * Only trainings whose name has this text; an empty query keeps all.
 */
class ByQuery(val query: String)
