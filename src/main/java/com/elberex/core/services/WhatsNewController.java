/*
 * Shows a one-time dialog whose text is kept in the KeyValueStore under UPDATE_TEXT.
 * showWhatsNewDialog reads the text and builds an AlertDialog only when it is non-empty. It clears
 * the stored text when the user confirms or cancels, so the same text is shown once.
 */
package com.elberex.core.services;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.elberex.core.R;
import com.elberex.core.utils.StringUtils;
import com.elberex.keyvaluestore.KeyValueStore;

public class WhatsNewController {

    public static final String UPDATE_TEXT = "UPDATE_TEXT";
    private Context context;
    private KeyValueStore store;

    public WhatsNewController(Context context, KeyValueStore store) {
        this.store = store;
        this.context = context;
    }

    private String getWhatsNewText() {
        return this.store.getString(UPDATE_TEXT);
    }

    private void clearWhatsNewText() {
        this.store.setString(UPDATE_TEXT, "");
    }

    public void showWhatsNewDialog() {
        String text = this.getWhatsNewText();
        if (!StringUtils.isEmpty(text)) {
            // The context must be able to host a dialog, such as an Activity; builder.show()
            // creates and displays the dialog at once.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(R.string.common_whats_new_hint_text);
            builder.setMessage(text);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearWhatsNewText();
                    dialog.dismiss();
                }
            });
            // Cancel clears the text too, so closing with the back button consumes it just as OK
            // does.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    clearWhatsNewText();
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
