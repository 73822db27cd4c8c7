package com.velnotra.asuna;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.sagent.client.service.ClientManagerService;
import com.velnotra.asuna.app.common.AlarmUtil;
import com.velnotra.asuna.app.controller.OoyController;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.velnotra.asuna.dlutil.EulaChackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the program as a user starts it (README, "Start"), from the launcher, for start.boots
 * starts (1), then, with start.alarm (alarm or reminder), from that alarm going off; each main
 * screen runs start.seconds (30), its texts and speech printed as they change. Ends with a PNG of
 * the screen at start.png (target/screen.png). Left out of the plain test run (pom).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, String> shown = new HashMap<>();

    @Test
    public void start() throws Exception {
        Host.putExpansionFile();
        Host.bindSpeechAgent();
        Host.tellSounds();
        ActivityController<? extends Activity> main = null;
        for (int boot = 1; boot <= Integer.getInteger("start.boots", 1); boot++) {
            if (main != null) {
                back(main);
            }
            System.out.println("======== start " + boot + ": from the launcher ========");
            main = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            watch(main.get());
        }
        String alarm = System.getProperty("start.alarm");
        if (alarm != null) {
            setAlarm("reminder".equals(alarm) ? AlarmUtil.REMINDER : AlarmUtil.ALARM);
            back(main);
            System.out.println("======== the " + alarm + " goes off ========");
            Host.ringNextAlarm();
            main = follow(shadowOf(app).getNextStartedActivity());
            watch(main.get());
        }
        writePng(main.get(), new File(System.getProperty("start.png", "target/screen.png")));
    }

    /** Starts the intent's activity as Android would, and the one each starts, up to the main screen. */
    private ActivityController<? extends Activity> follow(Intent intent) throws Exception {
        while (true) {
            ActivityController<? extends Activity> started = launch(intent);
            Activity activity = started.get();
            System.out.println("started " + activity.getClass().getSimpleName());
            if (activity instanceof VelnotraAsunaMainActivity) {
                return started;
            }
            Host.grantPermissions(activity);
            Dialog eula = ShadowDialog.getLatestDialog();
            if (activity instanceof EulaChackActivity && eula != null && eula.isShowing()) {
                System.out.println("EULA accepted");
                ((AlertDialog) eula).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
            // what is left is the permission prompt's
            shadowOf(app).clearNextStartedActivities();
            started.pause().stop().destroy();
        }
    }

    /** Android starts the intent's activity. */
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** The user leaves the main screen with Back. */
    private static void back(ActivityController<? extends Activity> main) {
        main.get().onBackPressed();
        System.out.println("Back: the main screen " + (main.get().isFinishing() ? "ends" : "stays"));
        main.pause().stop().destroy();
        // its windows go with it
        ShadowDialog.reset();
    }

    /**
     * Lets the main screen run, printing what changes on screen and what is spoken; a screen it
     * starts is started as Android would and closed as the user would.
     */
    private void watch(Activity main) throws Exception {
        List<String> spoken = ClientManagerService.getSpoken();
        for (long t = 0; t < 1000L * Integer.getInteger("start.seconds", 30); t += 100) {
            Host.run(100);
            show("subtitle", main.findViewById(R.id.text_subtitle));
            show("alarm time", main.findViewById(R.id.text_alarm_time));
            Dialog dialog = ShadowDialog.getLatestDialog();
            show("dialog", dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null);
            for (String said : spoken) {
                System.out.println("spoke: " + said);
            }
            spoken.clear();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> screen = launch(next);
                System.out.println("started " + screen.get().getClass().getSimpleName() + ", closed");
                screen.get().findViewById(R.id.menu_common_button_close).performClick();
                screen.pause().stop().destroy();
                shadowOf(main).receiveResult(next, Activity.RESULT_CANCELED, null);
            }
        }
    }

    /** Prints the texts shown in view under the label when they changed. */
    private void show(String label, View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        if (!texts.toString().equals(shown.put(label, texts.toString())) && texts.length() > 0) {
            System.out.println(label + ":" + texts);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The user sets an alarm of the type for the next minute, today, as the alarm menu does. */
    private static void setAlarm(int type) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        OoyController controller = OoyControllerSingletonHolder.getOoyController();
        AlarmDto dto = controller.alarmReadForOneData(
                AlarmUtil.setNewAlarm(type, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0));
        WeekHolder week = new WeekHolder();
        week.setCheck(at.get(Calendar.DAY_OF_WEEK));
        dto.setWeekOfDay(week);
        controller.setAlarm(dto);
    }

    private static void writePng(Activity main, File png) throws Exception {
        Bitmap bitmap = Host.screenshot(main);
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
