/*
 * Progress dialog that skips dismissal once its activity is finishing; the constructor casts the
 * context, so it must be an Activity.
 */
package com.ellaria.vpn.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class ActivityProgressDialog extends ProgressDialog {
    private Activity activity;

    public ActivityProgressDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    @Override
    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }
}
