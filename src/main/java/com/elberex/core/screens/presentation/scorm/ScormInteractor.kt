/*
 * Wraps ScormPlayer.prepare in a Single that emits the player launch URL for an unpacked course.
 * It runs on the caller's scheduler, and a thrown IOException reaches the subscriber as an error.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.presentation.PresentationInteractor

import io.reactivex.Single

class ScormInteractor : PresentationInteractor() {

    private val scormPlayer = BaseApp.getApplication().assembly.getInstance(ScormPlayer::class.java)

    fun preparePlayer(directory: String): Single<String> {
        return Single.create { it.onSuccess(scormPlayer.prepare(directory)) }
    }

}
