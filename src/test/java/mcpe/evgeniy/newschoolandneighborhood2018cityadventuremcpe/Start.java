/*
 * Shared Robolectric helpers for the tests, plus one test that prints what the screen shows at
 * launch and after three seconds. launchController starts whatever activity the manifest names as
 * launcher, idle moves the main looper's clock, and screen turns a view tree into plain text lines
 * that tests compare.
 */
package mcpe.evgeniy.newschoolandneighborhood2018cityadventuremcpe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app in Robolectric as the launcher does and prints what the screen shows:
 * mvn -q test -Dtest=Start (see README). The tests start the app through launch() too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Builds the manifest's launcher activity from the launch intent and brings it to the screen. */
    static ActivityController<? extends Activity> launchController() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the test follows the manifest
        // rather than naming an activity class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume to a visible state.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    static Activity launch() throws ClassNotFoundException {
        return launchController().get();
    }

    static void idle(long millis) {
        // idleFor moves the paused main looper's clock by the given time and runs every task due
        // by then; zero runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The visible texts, buttons, bars and pictures under the view, one a line. */
    static String screen(View view) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Button is a subclass of TextView, so it must be checked first to get its brackets.
        if (view instanceof Button) {
            return "[" + ((Button) view).getText() + "]\n";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        if (view instanceof ProgressBar) {
            return "(bar " + ((ProgressBar) view).getProgress() + ")\n";
        }
        // A picture with no drawable falls through and prints nothing, since ImageView is not a
        // ViewGroup.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return "(picture)\n";
        }
        StringBuilder out = new StringBuilder();
        // For example, a layout holding a text "Hi" and a button "Go" gives "Hi\n[Go]\n".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        // Lists the permissions the launch asked for next to the first screen.
        System.out.println("== at start\n" + screen(activity.findViewById(R.id.fezaccicf))
                + "permission asked: " + String.join(", ",
                shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        idle(3000);
        System.out.println("== after 3 s\n" + screen(activity.findViewById(R.id.fezaccicf)));
    }
}
