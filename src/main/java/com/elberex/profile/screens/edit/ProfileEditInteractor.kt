/*
 * Supplies the profile editor with device pictures and sends profile changes to the server.
 * changeProfile asks the context service to encode the avatar file as Base64 inside a Single, so
 * the read runs on whatever scheduler the caller subscribes on. An empty result is sent as null,
 * so the server sees no avatar change. After an answer that is not an error, it asks the context
 * service to refresh the navigation drawer.
 */
package com.elberex.profile.screens.edit

import android.os.Environment
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.profile.utils.IResourceManager
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

class ProfileEditInteractor @Inject constructor(
    private val api: ProfileApiService,
    private val contextService: IProfileInteractorContextService,
    val resources: IResourceManager
) : Interactor() {

    /**
     * Reports the connectivity the context service sees; the presenter checks it before it calls
     * changeProfile.
     */
    fun isOnline() = contextService.isOnline()

    /** The pictures on the device that can become the avatar, newest first. */
    fun getPictures(): List<File> =
        listOfNotNull(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
            .flatMap { it.listFiles()?.toList().orEmpty() }
            .filter { it.isFile && it.extension.lowercase() in setOf("jpg", "jpeg", "png") }
            .sortedByDescending { it.lastModified() }

    /** Sends the new password and the avatar picture; either may be null for no change. */
    fun changeProfile(password: String?, avatarPath: String?): Single<ChangeProfileResponse> =
        Single.fromCallable { avatarPath?.let { contextService.convertImageToBase64(it) } ?: "" }
            .flatMap { avatar -> api.changeProfile(password, avatar.ifEmpty { null }) }
            .doOnSuccess { if (!it.isError()) contextService.updateNavigationDrawer() }
}
