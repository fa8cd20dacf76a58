package com.elberex.learn.services.repo

/**
 * Only the tag chips, without training rows.
 */
object OnlyTags
