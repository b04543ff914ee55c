/*
 * Base activity holding shared helpers: a throttled rating prompt, a single progress dialog that
 * is dismissed on stop, and intents for the FAQ and settings screens, the store page, feedback
 * email and sharing. checkHasRateUs reads shared preferences to decide whether to construct a
 * RateDialog, which shows itself, and records each prompt so the next one waits longer. openRating
 * and the dialog's five-star path both set the has_rate_us flag, which stops further prompts.
 */
package com.ellaria.vpn.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.blankj.utilcode.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.R;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.dialog.ActivityProgressDialog;
import com.ellaria.vpn.dialog.RateDialog;
import com.ellaria.vpn.main.FaqActivity;
import com.ellaria.vpn.main.SettingsActivity;
import com.ellaria.vpn.widget.RatePromptToast;
import com.ellaria.vpn.util.AppLaunchUtils;
import com.ellaria.vpn.util.SystemUtils;

public class BaseActivity extends AppCompatActivity {
    private ActivityProgressDialog progressDialog;

    private RateDialog rateDialog;

    /**
     * Prompts only when no rate dialog is showing, at least 10 minutes have passed since the last
     * prompt (or none was ever shown), the user has not rated, and either connected time has
     * reached rate_alert_time times 10 minutes.
     */
    protected void checkHasRateUs() {
        boolean hasRateUs = App.prefs.getBoolean("has_rate_us");
        boolean isShowing = rateDialog != null && rateDialog.isDialogShowing();
        if (!isShowing) {
            //上次打开弹窗时间
            long lastShowTime = App.prefs.getLong("last_rate_dialog_show_time", 0);
            int targetTime = 10 * 60 * 1000;
            if (lastShowTime == 0 || System.currentTimeMillis() >= (lastShowTime + targetTime)) {
                long totalConnectedTime = App.prefs.getLong("total_connect_time");
                long currentConnectedTime = App.prefs.getLong("current_connected_time");
                //提示次数
                int rateTime = App.prefs.getInt("rate_alert_time", 1);
                //首先prefs中设置一个时间，如果超过这个时间，就可以弹出
                long timeStep = rateTime * 10 * 60 * 1000L;

                Logger.d("hasRateUs = " + hasRateUs + " rateStepTime = " + timeStep
                        + "\ntotalConnectedTime = " + totalConnectedTime + " currentConnectedTime = " + currentConnectedTime);
                if (!hasRateUs && (totalConnectedTime >= timeStep || currentConnectedTime >= timeStep)) {
                    // Constructing RateDialog shows it at once, so this line is the prompt itself.
                    rateDialog = new RateDialog(this);
                    // Raising the count stretches the next threshold. For example, after two
                    // prompts rate_alert_time is 3, so 3 * 600,000 ms = 1,800,000 ms (30 minutes)
                    // of connected time is needed; the 1000L makes the last multiply long.
                    App.prefs.put("rate_alert_time", ++rateTime);
                    App.prefs.put("last_rate_dialog_show_time", System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * The reference is cleared only when the dialog is showing; a dialog that is not showing keeps
     * its reference.
     */
    protected void dismissProgressDialog() {
        if (isProgressDialogShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps the non-cancelable progress dialog from outliving the visible
        // activity.
        dismissProgressDialog();
    }

    protected void openFaqActivity() {
        Intent intent = new Intent(this, FaqActivity.class);
        startActivity(intent);
    }

    protected void openRating() {
        // The flag is set before the store is launched, so the rating prompt no longer appears
        // even if the user leaves without rating.
        App.prefs.put("has_rate_us", true);
        String packageName = getPackageName();
        RatePromptToast.showRatePrompt(this, packageName);
        // The result is only logged; it does not decide which store link is used.
        boolean installed = AppLaunchUtils.isLaunchable(this, "com.android.vending");
        Logger.d("GooglePlay Installed = " + installed);

        Intent market = null;
        try {
            market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(market);
        } catch (ActivityNotFoundException e) {
            market = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(market);
        }
    }

    protected void openSendMailActivity() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
        // The body opens with blank lines so the user's text goes above the hint and device
        // details.
        String str = "\n";
        str += "\n" + getString(R.string.feedback_edit_hint);
        str += "\nVersionCode : " + SystemUtils.getAppVersionCode(this);
        str += "\nVersionName : " + SystemUtils.getAppVersionName(this);
        str += "\nDevice Manufacturer: " + SystemUtils.getManufacturer();
        str += "\nDevice Brand/Model: " + SystemUtils.getModel();
        str += "\nSystem Version: " +Build.VERSION.RELEASE; //Android版本号

        Logger.d("str = " + str);
        intent.putExtra(Intent.EXTRA_TEXT, str);
        // Without a matching app, startActivity would throw ActivityNotFoundException, so a toast
        // is shown instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "Operation failed.", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.feedback_title)));
        }
    }

    protected void openSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    protected void openShare() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.setType("text/plain");
        if (share.resolveActivity(getPackageManager()) != null) {
            startActivity(share);
        } else {
            Toast.makeText(this, "Operation failed.", Toast.LENGTH_SHORT).show();
        }
    }

    protected void showError(int stringId) {
        ToastUtils.showShortToast(stringId);
    }

    protected void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    protected void showProgressDialog(int stringId) {
        showProgressDialog(getString(stringId));
    }

    /**
     * All overloads end here. The user cannot cancel the dialog, so it stays up until
     * dismissProgressDialog or onStop.
     */
    protected void showProgressDialog(String message) {
        progressDialog = new ActivityProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
