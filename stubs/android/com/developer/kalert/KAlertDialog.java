// Stand-in for the KAlertDialog library, which no registry serves: an AlertDialog that shows the
// title, the text and a confirm button whose click goes to the listener. Only what the app calls.
package com.developer.kalert;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class KAlertDialog extends AlertDialog {

    public interface KAlertClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    // alertType (3: error) picks the library's icon; this stand-in shows none
    public KAlertDialog(Context context, int alertType) {
        super(context);
    }

    public KAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public KAlertDialog setConfirmClickListener(final KAlertClickListener listener) {
        setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(KAlertDialog.this);
            }
        });
        return this;
    }

    public void dismissWithAnimation() {
        dismiss();
    }
}
