/*
 * Checks two list screens built without the backend: the FAQ rows from the bundled asset, and the
 * settings list of launcher apps. For settings it checks their order, the p2p app left out by
 * preference, and the switches keeping each app's choice when a row view is reused.
 */
package com.ellaria.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.ellaria.vpn.app.App;
import com.ellaria.vpn.bean.AppInfo;
import com.ellaria.vpn.main.FaqActivity;
import com.ellaria.vpn.main.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScreensTest {

    private static ListView list(Activity activity) {
        // Both screens set a ListView as the only child of the content frame.
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void faqListsBundledQuestions() throws Exception {
        AppHost.start(false);
        ListView faq = list(Robolectric.buildActivity(FaqActivity.class).setup().get());

        // Five entries, each a question and its answer joined by a newline.
        assertEquals(5, faq.getAdapter().getCount());
        assertTrue(((String) faq.getAdapter().getItem(0)).startsWith("What does Ellaria VPN do?\n"));
    }

    private static void install(App app, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        // Registers a launcher entry with the given label and package, so the package manager's
        // launcher query returns it.
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    private static List<String> settingsApps() {
        // A new activity each call, so a changed preference is read again.
        ListView apps = list(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            packages.add(((AppInfo) apps.getAdapter().getItem(i)).getPackageName());
        }
        return packages;
    }

    @Test
    public void settingsListsAppsByPriorityWithoutP2pUnlessEnabled() throws Exception {
        App app = AppHost.start(false);
        install(app, "org.example.notes", "Notes");
        install(app, "com.utorrent.client", "uTorrent");
        install(app, "com.whatsapp", "WhatsApp");
        install(app, "com.google.android.youtube", "YouTube");

        List<String> apps = settingsApps();
        // The last-installed app comes first and the one before it second, the notes app is listed
        // somewhere, and the p2p app is left out while p2p is off.
        assertEquals("com.google.android.youtube", apps.get(0));
        assertEquals("com.whatsapp", apps.get(1));
        assertTrue(apps.contains("org.example.notes"));
        assertTrue(!apps.contains("com.utorrent.client"));

        // With the p2p preference at 1, a freshly built list includes the p2p app.
        App.prefs.put("pref_p2p_enable_key", 1); // as the server config's p2p_enable 1 sets it
        assertTrue(settingsApps().contains("com.utorrent.client"));
    }

    @Test
    public void settingsSwitchKeepsEachAppsChoiceWhenRowsAreReused() throws Exception {
        App app = AppHost.start(false);
        install(app, "org.example.notes", "Notes");
        install(app, "com.whatsapp", "WhatsApp");
        ListView apps = list(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        View row = apps.getAdapter().getView(0, null, apps);
        // The click takes the first row's app off the proxy.
        row.findViewById(R.id.switch_proxy).performClick();
        AppInfo first = (AppInfo) apps.getAdapter().getItem(0);
        assertFalse(first.isProxy());

        // Rebinding the same row view to the second app must not change the first app's choice,
        // and binding it back shows the switch off.
        apps.getAdapter().getView(1, row, apps); // the row now shows the second app, its switch on
        assertFalse(first.isProxy());
        assertFalse(((CompoundButton) apps.getAdapter().getView(0, row, apps).findViewById(R.id.switch_proxy)).isChecked());
    }
}
