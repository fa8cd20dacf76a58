package com.elberex.learn.services.repo

/**
 * Only trainings with this tag; an empty tag keeps all.
 */
class ByTag(val tag: String)
