/*
 * A custom View that only passes its context and attributes to View, adding no drawing or
 * behavior.
 */
package com.ellaria.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LoadingBouncePath extends View {

    public LoadingBouncePath(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
