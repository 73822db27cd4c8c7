/*
 * Follows a launch. The EULA check first asks for permissions, then shows the licence dialog.
 * Accepting starts the download screen; refusing shows the dialog again and starts nothing.
 * Without the expansion file, the download screen shows its failed state. With the file, it starts
 * the main screen and finishes. Host grants permissions and places the file.
 */
package com.velnotra.asuna.dlutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.velnotra.asuna.Host;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Class name of the next queued started activity, or null when none is queued; each call takes
     * one entry off the queue.
     */
    private static String next(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The most recent AlertDialog, which must be showing.
     */
    private static AlertDialog eulaDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void permissionsThenAcceptedEulaThenTheDownloadScreenShowsTheLicenceRefusal() {
        EulaChackActivity eula = Robolectric.buildActivity(EulaChackActivity.class).setup().get();
        // Without permissions, the activity requests them with code 2 and shows no dialog yet.
        assertEquals(2, shadowOf(eula).getLastRequestedPermission().requestCode);
        assertNull(ShadowAlertDialog.getLatestDialog());
        // Drops the activities started so far, so next(eula) later sees only the one started after
        // acceptance.
        shadowOf(app).clearNextStartedActivities();

        Host.grantPermissions(eula);
        eulaDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DownloaderActivity.class.getName(), next(eula));

        DownloaderActivity downloader = Robolectric.buildActivity(DownloaderActivity.class).setup().get();
        // Idled so the download screen's posted status change lands before the text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.state_failed),
                ((TextView) downloader.findViewById(R.id.statusText)).getText().toString());
        assertNull(next(downloader));

        // Once accepted, the next launch goes straight on.
        EulaChackActivity again = Robolectric.buildActivity(EulaChackActivity.class).setup().get();
        assertEquals(DownloaderActivity.class.getName(), next(again));
    }

    @Test
    public void refusedEulaIsShownAgainAndGoesNowhere() {
        shadowOf(app).grantPermissions(Host.PERMISSIONS);
        EulaChackActivity eula = Robolectric.buildActivity(EulaChackActivity.class).setup().get();
        AlertDialog first = eulaDialog();

        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A new dialog must be showing, not the one that was refused.
        assertTrue(eulaDialog() != first);
        assertNull(next(eula));
    }

    @Test
    public void withTheExpansionFileTheMainScreenStarts() throws Exception {
        // Only the storage permission is granted, and the test shows that is enough for the
        // download screen to find the file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.putExpansionFile();

        DownloaderActivity downloader = Robolectric.buildActivity(DownloaderActivity.class).setup().get();

        assertEquals(VelnotraAsunaMainActivity.class.getName(), next(downloader));
        assertTrue(downloader.isFinishing());
    }
}
