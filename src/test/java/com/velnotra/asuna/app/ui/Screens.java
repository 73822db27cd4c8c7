package com.velnotra.asuna.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.velnotra.asuna.Host;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.controller.OoyController;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Opens the menu screens as the program does: from the main screen, through the buttons. */
final class Screens {
    private Screens() {
    }

    /** The main screen started after the tutorial, with the speech agent bound. */
    static VelnotraAsunaMainActivity startMain() {
        return mainController().get();
    }

    static ActivityController<VelnotraAsunaMainActivity> mainController() {
        Host.bindSpeechAgent();
        DataManager data = MyApplication.getDataManager();
        data.create(RuntimeEnvironment.getApplication(), false);
        data.settingFlagInfo().setFlag("flag_tutorial_end", true);
        data.saveBaseData(RuntimeEnvironment.getApplication());
        // a later start: the boot scenario is pre_boot_00
        data.create(RuntimeEnvironment.getApplication(), false);
        ActivityController<VelnotraAsunaMainActivity> main = Robolectric.buildActivity(VelnotraAsunaMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // no alarms yet (the alarm database outlives a test)
        OoyController controller = OoyControllerSingletonHolder.getOoyController();
        for (AlarmDto dto : controller.alarmReadAll()) {
            controller.alarmDelete(dto);
        }
        return main;
    }

    /** Runs the main screen until its boot scenario has played (the spot button is off meanwhile). */
    static void waitForTheBootScenario(Activity main) {
        View spot = main.findViewById(R.id.btn_spot);
        for (int t = 0; t < 3000 && spot.isEnabled(); t += 100) {
            Host.run(100);
        }
        for (int t = 0; t < 10000 && !spot.isEnabled(); t += 100) {
            Host.run(100);
        }
    }

    /** Clicks viewId on from and starts the screen it asks for. */
    static <T extends Activity> ActivityController<T> click(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            ShadowLooper.idleMainLooper();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks viewId on from and returns the screen it opens (the main menu first, then the sub-menu). */
    static <T extends Activity> T open(Activity from, int viewId) {
        return Screens.<T>click(from, viewId).get();
    }

    static DialogFragment dialog(Activity a, String tag) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    static void press(DialogFragment d, int button) {
        ((AlertDialog) d.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void positive(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The saved data as the next start reads it. */
    static DataManager reloaded() {
        DataManager d = new DataManager();
        d.create(RuntimeEnvironment.getApplication(), false);
        return d;
    }
}
