/*
 * Star-rating dialog that its constructor builds and shows in one step, so creating an instance is
 * what displays it. A user-made rating closes the dialog and is routed by star count. Five stars
 * record has_rate_us and open the store listing; fewer stars open a feedback email without
 * recording the flag, so the base activity's periodic prompt can show again. isDialogShowing lets
 * that prompt avoid stacking a second dialog.
 */
package com.ellaria.vpn.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.DeviceUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.ellaria.vpn.R;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.widget.RatePromptToast;

public class RateDialog implements RatingBar.OnRatingBarChangeListener {
    public AlertDialog alertDialog;

    private Context context;
    private final View dialogView;

    private WindowManager windowManager;
    private View floatingView;
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissFloatingView();
        }
    };

    RatingBar ratingBar;
    TextView starText;

    public RateDialog(Context context) {
        this.context = context;

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);

        ratingBar = (RatingBar)dialogView.findViewById(R.id.rating_bar);
        starText = (TextView)dialogView.findViewById(R.id.rate_star_text);

        // show() runs here, inside the constructor, before the rating listener is attached at the
        // end.
        alertDialog = new AlertDialog.Builder(context).setView(dialogView).show();
        // A transparent window background and wrap-content size let the inflated layout define the
        // visible shape.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.background_transparent);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ratingBar.setOnRatingBarChangeListener(this);
    }

    /**
     * 选择星颗数
     *
     * @param rating
     */
    private void onRatingSelected(int rating) {

        // Only exactly five stars count as a positive rating; one to four go to feedback.
        if (rating == 5) {
            starText.setText(R.string.dialog_ok);
            openMarketRating();
        } else {
            starText.setText(R.string.rate_us_content);
            sendFeedbackEmail();
        }
        // The dialog closes after either branch, so each user rating ends it.
        alertDialog.dismiss();
    }

    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_title));
        // The body matches the base activity's feedback mail, with blank lines first so the user's
        // text goes above the hint and device details.
        String str = "\n";
        str += "\n" + context.getString(R.string.feedback_edit_hint);
        str += "\nVersionCode : " + AppUtils.getAppVersionCode(context);
        str += "\nVersionName : " + AppUtils.getAppVersionName(context);
        str += "\nDevice Manufacturer: " + DeviceUtils.getManufacturer();
        str += "\nDevice Brand/Model: " + DeviceUtils.getModel();
        str += "\nSystem Version: " +Build.VERSION.RELEASE; //Android版本号
        intent.putExtra(Intent.EXTRA_TEXT, str);
        // When no email app is found, a toast is shown instead of calling startActivity, which
        // would throw.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.showShortToast("Rate failed.");
        } else {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback_title)));
        }
    }

    private void openMarketRating() {
        //标识\用户已经打分
        App.prefs.put("has_rate_us", true);
        // The flag is stored before the store check, so even a failed launch stops later rating
        // prompts.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.showShortToast("Rate failed.");
        } else {
            RatePromptToast.showRatePrompt(context, context.getPackageName());
            context.startActivity(intent);
        }
    }

    private void dismissFloatingView() {
        if (floatingView != null && windowManager != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            App.mainHandler.removeCallbacks(dismissRunnable);
            floatingView = null;
        }
    }

    public boolean isDialogShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Only user changes count. The float rating is truncated, so for example 4.5 stars becomes
        // 4 and takes the feedback path.
        if (fromUser) {
            int ratingSelect = (int) rating;
            onRatingSelected(ratingSelect);
        }
    }
}
