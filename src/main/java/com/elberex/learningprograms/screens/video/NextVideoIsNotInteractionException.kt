package com.elberex.learningprograms.screens.video

/**
 * No unlocked video follows the one that ended.
 */
class NextVideoIsNotInteractionException : Exception()
