/*
 * Renders the profile editor and forwards its taps to the presenter, which calls back into the
 * show methods. Save reads the password field at click time and passes its raw text, so all checks
 * happen in the presenter.
 */
package com.elberex.profile.screens.edit

import android.graphics.BitmapFactory
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.services.Notifier
import com.elberex.profile.R
import com.elberex.screens.android.screen.base.AndroidView
import java.io.File
import javax.inject.Inject

class ProfileEditView @Inject constructor() : AndroidView<ProfileEditPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_profile_edit

    override fun getTitle(): String = context.getString(R.string.profile_edit_title_text)

    override fun bindView(view: View) {
        view.findViewById<View>(R.id.change_photo).setOnClickListener { presenter.onChangePhotoClick() }
        view.findViewById<View>(R.id.save).setOnClickListener {
            presenter.onSaveClick(view.findViewById<EditText>(R.id.password).text.toString())
        }
    }

    fun setPasswordHint(hint: String) {
        root.findViewById<EditText>(R.id.password).hint = hint
    }

    /**
     * The dialog shows only file names, while a tap hands back the full path at the same index, so
     * the names and paths must stay in the same order.
     */
    fun showPictureChooser(paths: List<String>) {
        AlertDialog.Builder(context)
            .setTitle(R.string.profile_choose_photo_text)
            .setItems(paths.map { File(it).name }.toTypedArray()) { _, which -> presenter.onPictureChosen(paths[which]) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showNoPictures() {
        Notifier.notify(root, R.string.profile_no_photos_text, Notifier.Length.LONG)
    }

    /**
     * Decodes the whole file into a full-size bitmap on the calling thread.
     */
    fun showAvatar(path: String) {
        root.findViewById<ImageView>(R.id.avatar).setImageBitmap(BitmapFactory.decodeFile(path))
    }

    fun showMessage(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }
}
