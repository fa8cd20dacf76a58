/*
 * Drives the profile editor in two steps. First it offers device pictures, sends the chosen one
 * through the router's cropper and keeps the cropped path. On save it checks the password and the
 * connection, then sends both changes through the interactor. The request runs on the IO
 * scheduler, its result is handled on the main thread, and doFinally fades the progress overlay
 * out whatever the outcome.
 */
package com.elberex.profile.screens.edit

import com.elberex.core.services.UpdateException
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Changes the password (at least 6 characters) and the avatar (a device picture, cropped square).
 */
class ProfileEditPresenter @Inject constructor() :
    Presenter<ProfileAndroidRouter, ProfileEditView, ProfileEditInteractor, ScreenArguments>() {

    /**
     * Path of the last cropped picture. It stays null until the cropper returns, and a non-null
     * value means an avatar change is pending.
     */
    private var avatarPath: String? = null

    override fun viewCreated() {
        super.viewCreated()
        view.setPasswordHint(interactor.resources.getString(Texts.PASSWORD_HINT))
    }

    fun onChangePhotoClick() {
        val pictures = interactor.getPictures()
        if (pictures.isEmpty()) view.showNoPictures() else view.showPictureChooser(pictures.map { it.path })
    }

    fun onPictureChosen(path: String) {
        router.startCropperScreen(path) { cropped ->
            avatarPath = cropped
            view.showAvatar(cropped)
        }
    }

    fun onSaveClick(password: String) {
        val newPassword = password.takeIf { it.isNotEmpty() }
        // Nothing to send: an empty password field and no cropped picture return quietly, with no
        // message and no request.
        if (newPassword == null && avatarPath == null) return
        // Only a non-empty password is checked, so a 4-character password is refused while an
        // empty field means no password change.
        if (newPassword != null && newPassword.length < 6) {
            view.showMessage(interactor.resources.getString(Texts.ERROR_INCORRECT_PASSWORD))
            return
        }
        if (!interactor.isOnline()) {
            view.showMessage(interactor.resources.getString(Texts.ERROR_OF_NETWORK))
            return
        }
        view.fadeInProgress()
        addDisposable(interactor.changeProfile(newPassword, avatarPath)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.fadeOutProgress() }
            .subscribe({ response ->
                if (response.isError()) {
                    view.showMessage(interactor.resources.getStringByErrorCode(response.error.code))
                } else {
                    view.showMessage(interactor.resources.getString(Texts.PROFILE_WAS_CHANGED))
                    router.goBackToMain()
                }
            }, { error ->
                view.showMessage(interactor.resources.getStringByErrorCode((error as? UpdateException)?.code ?: 0))
            }))
    }
}
