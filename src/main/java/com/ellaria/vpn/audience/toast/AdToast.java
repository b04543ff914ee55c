/*
 * Builds a long-duration toast anchored at the bottom edge, whose view is inflated from a custom
 * layout with the given text placed in that layout's text view; callers still call show()
 * themselves.
 */
package com.ellaria.vpn.audience.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaria.vpn.R;

public class AdToast extends Toast {
    public AdToast(Context context, String content) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.show_ads_toast_view, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_ad_toast_info);
        textView.setText(content);
        setView(view);
        setGravity(Gravity.BOTTOM, 0, 0);
        setDuration(Toast.LENGTH_LONG);
    }
}
