/*
 * A ProgressDialog that always uses the app's NewDialog style.
 */
package com.zenrivik.aios_scicomm;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {
    public MyProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }
}
