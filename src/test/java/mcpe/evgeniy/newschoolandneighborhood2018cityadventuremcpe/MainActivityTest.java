/*
 * Drives the launcher activity in Robolectric and checks each screen the fragment container
 * R.id.fezaccicf shows: the splash with its storage request, the home screen, the menu switches,
 * the store links with their web fallback, and the install flow. Simulated time on the main looper
 * is moved on with Start.idle, so delayed switches run only when a test allows them. The install
 * test also runs the background unpacking on a real thread and polls the screen while it counts.
 */
package mcpe.evgeniy.newschoolandneighborhood2018cityadventuremcpe;

import static mcpe.evgeniy.newschoolandneighborhood2018cityadventuremcpe.Start.idle;
import static mcpe.evgeniy.newschoolandneighborhood2018cityadventuremcpe.Start.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the fragment now in the container, so the tests check screens by fragment class.
     */
    private static Fragment shown(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fezaccicf);
    }

    /** Taps a button as a person would: its press animation plays, then the switch is committed. */
    private static void press(Activity activity, int id) {
        // performClick returns true only when a click listener is attached, so an unwired button
        // fails here rather than at the next check.
        assertTrue(activity.findViewById(id).performClick());
        idle(1000);
    }

    private static String screen(Activity activity) {
        return Start.screen(activity.findViewById(R.id.fezaccicf));
    }

    /**
     * Three simulated seconds carry a fresh launch past the splash to the home screen, as the
     * first test checks.
     */
    private static Activity home() throws Exception {
        Activity activity = launch();
        idle(3000);
        return activity;
    }

    @Test
    public void launchShowsSplashAsksForStorageThenHome() throws Exception {
        // Before any idle call the clock has not moved, so the splash is still shown and the
        // permission request has just been made.
        Activity activity = launch();
        assertTrue(shown(activity) instanceof MainActivity.fr_splash);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        idle(3000);
        assertTrue(shown(activity) instanceof Content.fr_home);
        // The screen text is passed as the failure message so a missing item shows what was there.
        String screen = screen(activity);
        assertTrue(screen, screen.contains("(picture)"));
        for (String item : activity.getResources().getStringArray(R.array.fezacciad)) {
            assertTrue(screen, screen.contains(item));
        }

        // Leaving the app within the splash, or turning the screen, still leads home.
        ActivityController<? extends Activity> left = Start.launchController();
        // The activity is stopped before the splash time runs out, and the three seconds pass
        // while it is stopped.
        left.pause().stop();
        idle(3000);
        left.start().resume();
        // idle(0) runs only work already due, so home must be shown as soon as the activity is
        // resumed.
        idle(0);
        assertTrue(shown(left.get()) instanceof Content.fr_home);
        // recreate stands for turning the screen: a new activity instance must still reach home.
        ActivityController<? extends Activity> turned = Start.launchController().recreate();
        idle(3000);
        assertTrue(shown(turned.get()) instanceof Content.fr_home);
    }

    @Test
    public void menuButtonsSwitchScreens() throws Exception {
        Activity activity = home();
        press(activity, R.id.fezaccibgi);
        assertTrue(shown(activity) instanceof Content.fr_install);
        press(activity, R.id.fezaccibgh);
        assertTrue(shown(activity) instanceof Content.fr_home);
        press(activity, R.id.fezaccihti);
        assertTrue(shown(activity) instanceof Content.fr_howto);

        ListView list = activity.findViewById(R.id.fezaccimlv);
        String[] items = activity.getResources().getStringArray(R.array.fezaccihti);
        // The adapter holds exactly one row per string in the array.
        assertEquals(items.length, list.getAdapter().getCount());
        for (int i = 0; i < items.length; i++) {
            // A null convertView makes the adapter build a fresh row each time.
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.fezacciin);
            assertEquals(items[i], row.getText().toString());
        }
    }

    @Test
    public void moreAppsOpensDeveloperInStore() throws Exception {
        Activity activity = home();
        press(activity, R.id.fezaccima);
        assertEquals(Uri.parse("market://search?q=pub:ExampleStudio"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateOpensAppInStore() throws Exception {
        Activity activity = home();
        press(activity, R.id.fezacciru);
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void withoutStoreAppBothOpenTheStoreWebSite() throws Exception {
        Activity activity = home();
        // With checked activities, Robolectric throws ActivityNotFoundException for any started
        // intent that nothing resolves, so the market links fail and the app must fall back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String developer = "https://play.google.com/store/apps/developer?id=ExampleStudio";
        String app = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        for (String page : new String[] {developer, app}) {
            // A made-up browser is registered for each of the two exact web addresses, so only
            // those intents resolve.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(activity.getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }

        press(activity, R.id.fezaccima);
        assertEquals(Uri.parse(developer), shadowOf(activity).getNextStartedActivity().getData());
        press(activity, R.id.fezacciru);
        assertEquals(Uri.parse(app), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void installUnpacksTheZipBehindTheCountThenShowsCompletion() throws Exception {
        // The controller is kept so the activity can be stopped and resumed later.
        ActivityController<? extends Activity> app = Start.launchController();
        Activity activity = app.get();
        idle(3000);
        press(activity, R.id.fezaccibgi);
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the test decides when and on which thread
        // it runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        // Without write access the install asks for it again and starts nothing.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        String installScreen = screen(activity);
        press(activity, R.id.fezacciri);
        // A different request object shows the permission was asked for again on the tap.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertTrue(background.isEmpty());
        assertEquals(installScreen, screen(activity));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        press(activity, R.id.fezacciri);
        // The unpacking waits for the background task; the screen does not.
        File folder = new File(Environment.getExternalStorageDirectory() + "/"
                + Environment.DIRECTORY_DOWNLOADS + "/Packs");
        // Nothing is unpacked until the captured task runs.
        assertFalse(folder.exists());
        // On a real thread the task moves on by itself while this thread keeps delivering its
        // posts to the main looper.
        new Thread(background.get(0)).start();

        // The count runs in real time, 150 ms a step; the screen is read until half way, then the
        // app is left until the count ends.
        ProgressBar bar = activity.findViewById(R.id.fezaccipb);
        String seen = "";
        int count = 0;
        long end = System.currentTimeMillis() + 60_000;
        // The loop ends at half way or after one real minute at most; the sleep gives the worker
        // time, and the idle delivers its updates.
        while (count < 50 && System.currentTimeMillis() < end) {
            seen = screen(activity);
            count = bar.getProgress();
            Thread.sleep(100);
            idle(100);
        }
        // Screen and bar are read together on this thread, so the label and the bar must show the
        // same count.
        assertEquals("Installing " + count + "\n(bar " + count + ")\n", seen);
        // By half the count the whole archive must already be unpacked, subfolders included.
        assertEquals("A file in a subfolder.\n",
                new String(Files.readAllBytes(new File(folder, "Map Pack/sub/item.txt").toPath())));
        assertTrue(new File(folder, "Map Pack/readme.txt").isFile());
        assertTrue(new File(folder, "Map Pack/data.txt").isFile());
        // No pack.zip is left in the folder.
        assertFalse(new File(folder, "pack.zip").exists());

        // The count is then left to finish while the activity is stopped.
        app.pause().stop();
        while (bar.getProgress() < 100 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle(100);
        }
        // The extra wait lets the last update posted after 100 run before resuming.
        Thread.sleep(200);
        idle(200);
        app.start().resume();
        idle(0);
        // A count that ended while stopped must still lead to the completion screen on return.
        assertTrue(shown(activity) instanceof Content.fr_complete);

        press(activity, R.id.fezaccibgh);
        assertTrue(shown(activity) instanceof Content.fr_home);
    }
}
