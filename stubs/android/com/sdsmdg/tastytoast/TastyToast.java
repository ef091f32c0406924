// Stand-in for the TastyToast library, which no registry serves: makeText shows a plain toast
// itself (the app never calls show()). Only what the app calls.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int SUCCESS = 1;
    public static final int ERROR = 3;
    public static final int INFO = 4;

    // type (SUCCESS, ERROR, INFO) picks the library's animated icon; this stand-in shows none
    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length);
        toast.show();
        return toast;
    }
}
