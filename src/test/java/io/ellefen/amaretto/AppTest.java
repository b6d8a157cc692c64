/*
 * Gives the Robolectric test classes a shared base. Before each test it resets process-wide state:
 * FileProvider's root cache, the seeded user, recorded analytics events, and the store's owned
 * items and pending purchase. It then grants a GPS location. The helpers launch the main screen,
 * drain the main looper, pop the next started activity, and read or press the latest dialog.
 * Subclasses change `me` before opening a screen to choose the case under test. Any step that
 * posts work must be followed by idle() before asserting.
 */
package io.ellefen.amaretto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import io.ellefen.amaretto.ui._main.MainActivity;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.sdk.Seed;
import io.ellefen.services.Analytics;
import io.ellefen.services.AppStore;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The user Seed.load returns, fetched again before every test so that one test's changes to
     * its fields never leak into the next.
     */
    protected HPSUser me;

    @Before
    public void seed() throws Exception {
        // FileProvider keeps its roots, of an earlier test's data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so it is made accessible and read with a null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        me = Seed.load();
        Analytics.events.clear();
        AppStore.owned().clear();
        AppStore.setPurchase(null);
        // Every test starts with the location permission granted and a GPS fix set; tests about a
        // denied permission or a missing provider undo this themselves.
        Start.locate();
    }

    /**
     * setup() runs create, start, resume and visible; idling afterwards lets the screen's posted
     * loads finish. The controller is returned so tests can drive later lifecycle steps such as
     * pause and resume.
     */
    protected static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /**
     * Runs the tasks queued on the main looper, so work the app posted is done before the test
     * asserts.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call consumes one recorded start; it gives null once none are left.
     */
    protected static Intent started() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Expects some dialog to have been shown already, since getLatestDialog gives null otherwise.
     * A dialog that has since been dismissed yields null here rather than its old text.
     */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    protected static void clickDialog(int which) {
        // `which` is a DialogInterface button constant. Both the platform and the support
        // AlertDialog are handled because screens may show either, and the idle lets the click's
        // effects run.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }
}
