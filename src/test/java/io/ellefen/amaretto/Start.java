/*
 * Walks the app from the manifest's launcher activity through every activity the screens go on to
 * start, printing each screen's visible text. Activities started while one screen is built join
 * the queue the loop drains, so chains of screens are followed until nothing new starts. locate()
 * is shared: AppTest calls it before every test, and SearchTest calls it to restore the location
 * after denying or clearing it.
 */
package io.ellefen.amaretto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ellefen.sdk.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (README): the seed, a device location, the manifest's launcher, then each activity asked for; prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The application is returned so callers can use it directly. Calling this again after a test
     * denied the permission or cleared the fix restores both.
     */
    public static Application locate() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.4642);
        location.setLongitude(9.19);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // The provider is enabled as well as given a fix, because SearchTest expects a disabled
        // provider to bring up a turn-on dialog instead of the list.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return app;
    }

    @Test
    public void start() throws Exception {
        Seed.load();
        Application app = locate();
        // If the manifest has no launcher entry this is null and the loop never runs.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Each pass builds the activity from the intent that started it, so its extras reach it.
        // The loop ends when the application has recorded no further starts.
        for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
            // Implicit intents, such as settings or mail, name no component and so no class that
            // could be built.
            if (next.getComponent() != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("== " + screen.getSimpleName());
                print(activity.getWindow().getDecorView());
            }
        }
    }

    /**
     * Depth-first walk that prints each shown, non-empty TextView indented by two spaces. isShown
     * is false when the view or any ancestor is hidden, so a hidden ViewGroup's subtree is skipped
     * entirely.
     */
    static void print(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
