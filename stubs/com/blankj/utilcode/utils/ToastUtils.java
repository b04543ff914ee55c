// Stand-in for blankj utilcode's ToastUtils: a short platform Toast.
package com.blankj.utilcode.utils;

import android.widget.Toast;

public class ToastUtils {
    public static void showShortToast(int resId) {
        showShortToast(Utils.getContext().getString(resId));
    }

    public static void showShortToast(CharSequence text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
