/*
 * Robolectric tests for the thermostat's main screen, run against a ThermostatStandIn that is
 * reset before every test. open() reaches the screen the way a user does, from the home card, and
 * reuses the started intent to build the activity. Tests seed the status JSON before open(), or
 * change it later and then call queryStatus plus settle to push it to the UI. The ring view's
 * drawn text and angles are read through reflection, and touches are synthesised at chosen angles.
 * Debounced sends are driven by advancing the main looper's clock.
 */
package com.branoro.air.ui.zone.northamerica;

import static com.branoro.air.ui.Screens.ancestor;
import static com.branoro.air.ui.Screens.drawableRes;
import static com.branoro.air.ui.Screens.findText;
import static com.branoro.air.ui.Screens.settle;
import static com.branoro.air.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.icheck.ICheckActivity;
import com.branoro.air.ui.version4.view.utils.ChartUtils;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.dehum.NATCDehumidificationActivity;
import com.branoro.air.ui.zone.northamerica.menu.NATCMenuActivity;
import com.branoro.air.ui.zone.northamerica.presets.NATCComfortPresetsListActivity;
import com.branoro.air.ui.zone.northamerica.schedule.NATCScheduleListActivity;
import com.branoro.air.ui.zone.northamerica.vacation.NATCVacationEditActivity;
import com.branoro.air.ui.zone.northamerica.vacation.NATCVacationListActivity;
import com.branoro.air.ui.zone.northamerica.view.NATCCirqueProgressView;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.stub.CloudStandIn;
import com.branoro.stub.ThermostatStandIn;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NATCMainActivityTest {
    private ThermostatStandIn thermostat;
    private JsonObject status;
    private ActivityController<NATCMainActivity> controller;
    private NATCMainActivity main;
    private View root;

    @Before
    public void setUp() {
        CloudStandIn.reset();
        thermostat = (ThermostatStandIn) CloudStandIn.appliance(CloudStandIn.THERMOSTAT_ID);
        status = thermostat.status;
    }

    /**
     * Opens the screen as the user does: a tap on the thermostat's home card.
     */
    private void open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(home);
        // ancestor() climbs from the label to the card's rl_root, which is the view that takes the
        // click.
        ancestor(findText(home.getWindow().getDecorView(), "Hall thermostat"), R.id.rl_root).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NATCMainActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the intent the home screen sent means the screen gets the same extras a
        // real launch would.
        controller = Robolectric.buildActivity(NATCMainActivity.class, intent).setup();
        main = controller.get();
        root = main.getWindow().getDecorView();
        settle(main);
    }

    /**
     * The ring draws its texts itself, so they are read from private fields rather than from child
     * views.
     */
    private static String ring(NATCCirqueProgressView ring, String field) throws Exception {
        Field f = NATCCirqueProgressView.class.getDeclaredField(field);
        f.setAccessible(true);
        return (String) f.get(ring);
    }

    private String started() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private void pickOption(Dialog dialog, String label) {
        View decor = dialog.getWindow().getDecorView();
        // The dialog is measured and laid out by hand at 1080 px wide and at most 1000 px tall.
        // Without a layout pass the RecyclerView has no child rows for findText to reach.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        RecyclerView grid = dialog.findViewById(R.id.recyclerView);
        ((View) findText(grid, label).getParent()).performClick();
        settle(main);
    }

    @Test
    public void showsTheThermostatsStatus() throws Exception {
        open();
        assertEquals("Hall thermostat", text(root, R.id.layout_top_title));
        NATCCirqueProgressView ring = main.findViewById(R.id.circularView);
        assertEquals("72", ring(ring, "mTempText"));
        assertEquals("45%", ring(ring, "mHumidityText"));
        assertEquals("Cool", text(root, R.id.mode));
        assertEquals("74", text(main.findViewById(R.id.leftTempView), R.id.tempValue));
        assertEquals(View.GONE, main.findViewById(R.id.rightTempView).getVisibility());
        assertEquals("Constant On", text(root, R.id.fanStatus));
        assertEquals("Not Selected", text(root, R.id.quickChangeStatus));

        // A sensor value of 255 makes the ring show "--" after the next query, so it is treated as
        // no reading.
        status.addProperty("screen_humidity_sensor_value", 255);
        main.onResume();
        App().getCurrentDevice().queryStatus();
        settle(main);
        assertEquals("--", ring(ring, "mHumidityText"));
    }

    private static com.branoro.air.ui.activity.App App() {
        return com.branoro.air.ui.activity.App.getInstance();
    }

    @Test
    public void setPointsAreSentAfterTheLastChange() {
        open();
        View left = main.findViewById(R.id.leftTempView);
        // Tapping the value expands the picker. The two adds raise the set point 74 → 76 locally
        // before anything is sent.
        left.findViewById(R.id.tempValue).performClick();
        left.findViewById(R.id.add).performClick();
        left.findViewById(R.id.add).performClick();
        // After 100 ms the status still holds 74. After a further 200 ms (300 ms in all) it holds
        // 76, so the send waits for the changes to stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("nothing is sent before 200 ms", 74, status.get("temperature").getAsInt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle(main);
        assertEquals(76, status.get("temperature").getAsInt());
        assertEquals("76", text(left, R.id.tempValue));

        left.findViewById(R.id.tempValue).performClick();
        // With the set point requeried at 86, another add raises the limit toast and leaves 86, so
        // 86 is the upper bound.
        status.addProperty("temperature", 86);
        App().getCurrentDevice().queryStatus();
        settle(main);
        left.findViewById(R.id.tempValue).performClick();
        left.findViewById(R.id.add).performClick();
        assertEquals("The temperature has reached its limit", ShadowToast.getTextOfLatestToast());
        assertEquals("86", text(left, R.id.tempValue));
    }

    /**
     * Reads any numeric private field of the ring as a float, whatever its declared type.
     */
    private static float field(NATCCirqueProgressView ring, String name) throws Exception {
        Field f = NATCCirqueProgressView.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(ring)).floatValue();
    }

    /**
     * The thumb sits at start angle plus current sweep, which is where an ACTION_DOWN must land to
     * grab it.
     */
    private static float thumb(NATCCirqueProgressView ring) throws Exception {
        return field(ring, "mStartAngle") + field(ring, "mCurrentAngle");
    }

    /**
     * A touch on the ring at the given angle, clockwise from three o'clock.
     */
    private static void touch(NATCCirqueProgressView ring, int action, float angle) throws Exception {
        // ChartUtils turns the angle into an x/y point on the ring's radius around its centre.
        // Down and event time are the same instant, which is enough for a single-pointer event.
        PointF point = ChartUtils.calcArcEndPointXY(field(ring, "mCenterX"), field(ring, "mCenterY"),
                field(ring, "mRadius"), angle, 0);
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, action, point.x, point.y, 0));
    }

    @Test
    public void aDragOnTheRingWhileExpandedSetsThePointFromWhereverTheThumbIs() throws Exception {
        open();
        View left = main.findViewById(R.id.leftTempView);
        left.findViewById(R.id.tempValue).performClick();
        settle(main);
        NATCCirqueProgressView ring = main.findViewById(R.id.circularView);
        touch(ring, MotionEvent.ACTION_DOWN, thumb(ring));
        // 269° is just short of twelve o'clock. It maps to 73, the midpoint of 60 to 86 ((60 + 86)
        // / 2 = 73), so the arc is centred on the top.
        touch(ring, MotionEvent.ACTION_MOVE, 269);
        touch(ring, MotionEvent.ACTION_UP, 269);
        assertEquals("the top of the ring is the middle of 60-86", "73", text(left, R.id.tempValue));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle(main);
        assertEquals(73, status.get("temperature").getAsInt());

        touch(ring, MotionEvent.ACTION_DOWN, thumb(ring));
        touch(ring, MotionEvent.ACTION_MOVE, 225);
        // Dragging on to 150° clamps at the minimum, 60. The 26 adds that follow bring it back to
        // 86 (60 + 26).
        touch(ring, MotionEvent.ACTION_MOVE, 150);
        touch(ring, MotionEvent.ACTION_UP, 150);
        assertEquals("60", text(left, R.id.tempValue));
        for (int i = 0; i < 26; i++) {
            left.findViewById(R.id.add).performClick();
        }
        assertEquals("86", text(left, R.id.tempValue));
        // The second drag starts at 30°, which is where the thumb should now be. 300° is 30° past
        // the top and gives 76, three steps above the midpoint.
        touch(ring, MotionEvent.ACTION_DOWN, 30);
        touch(ring, MotionEvent.ACTION_MOVE, 300);
        touch(ring, MotionEvent.ACTION_UP, 300);
        assertEquals("the upper right of 60-86", "76", text(left, R.id.tempValue));

        ring.setProgress(73);
        // setProgress(73) leaves a sweep of about 120° (within 1°). The midpoint at half the sweep
        // implies a 240° arc.
        assertEquals("the layout turns the sweep off", 120, field(ring, "mCurrentAngle"), 1);
    }

    @Test
    public void withoutADeviceTheScreenCloses() {
        // With no device selected after the reset, the screen finishes during create.
        assertTrue(Robolectric.buildActivity(NATCMainActivity.class).create().get().isFinishing());
    }

    @Test
    public void inDualAutoBothLimitsKeepTheDeadBand() {
        // temperature_zone_status 1 with mode 1 shows two set points: cool 76 on the left and heat
        // 68 on the right.
        status.addProperty("temperature_zone_status", 1);
        status.addProperty("mode", 1);
        open();
        View cool = main.findViewById(R.id.leftTempView);
        View heat = main.findViewById(R.id.rightTempView);
        assertEquals("76", text(cool, R.id.tempValue));
        assertEquals("68", text(heat, R.id.tempValue));
        heat.findViewById(R.id.tempValue).performClick();
        for (int i = 0; i < 7; i++) {
            // Seven adds take heat 68 → 75, and cool is pushed from 76 to 77. Both limits are
            // sent, so a 2° gap between them is kept.
            heat.findViewById(R.id.add).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle(main);
        assertEquals(75, status.get("control_function_set_temperature_lower_limit").getAsInt());
        assertEquals(77, status.get("control_function_set_temperature_upper_limit").getAsInt());
    }

    @Test
    public void theModeSheetOffersTheSupportedModes() {
        // ptc_tag 1 makes the sheet list five modes, including emergency heat. Picking "Heat"
        // sends mode 4 with ptc "on".
        status.addProperty("ptc_tag", 1);
        open();
        main.findViewById(R.id.modeMaskFrameLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(5, ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        pickOption(sheet, "Heat");
        assertEquals(4, status.get("mode").getAsInt());
        assertEquals("on", status.get("ptc").getAsString());
        assertEquals("Heat", text(root, R.id.mode));

        main.findViewById(R.id.modeMaskFrameLayout).performClick();
        pickOption(ShadowDialog.getLatestDialog(), "Emergency\nheat");
        // Emergency heat asks for confirmation first. Cancel returns to the same sheet instance,
        // which the later picks reuse.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(main);
        assertTrue("cancel reopens the sheet", sheet.isShowing());
        pickOption(sheet, "Emergency\nheat");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(main);
        // Confirming sends ptc "off" with separate_ptc_mode_switch 1, and the label loses its line
        // break.
        assertEquals("off", status.get("ptc").getAsString());
        assertEquals(1, status.get("separate_ptc_mode_switch").getAsInt());
        assertEquals("Emergency heat", text(root, R.id.mode));

        main.findViewById(R.id.modeMaskFrameLayout).performClick();
        pickOption(sheet, "Off");
        // "Off" is sent as power "off", not as a mode number.
        assertEquals("off", status.get("power").getAsString());
        assertEquals("Off", text(root, R.id.mode));
    }

    @Test
    public void quickChangeSendsThePresetOrOffersToSetThemUp() {
        open();
        main.findViewById(R.id.quickChangeMaskFrameLayout).performClick();
        pickOption(ShadowDialog.getLatestDialog(), "Away");
        assertEquals(2, status.get("mode").getAsInt());
        // Away is a cool preset (mode 2), so its cool set point, 82, is sent, together with scene
        // index 2.
        assertEquals("a cool preset sends its cool set point", 82, status.get("temperature").getAsInt());
        assertEquals(2, status.get("current_quick_change_scene").getAsInt());
        assertEquals("Away", text(root, R.id.quickChangeStatus));

        // Only preset index 2 is edited, and picking "Sleep" then fails, so Sleep is that entry.
        // The heat point of 50 is out of range: the pick is refused with the limit toast and mode
        // stays 2.
        thermostat.presets.get(2).getAsJsonObject().addProperty("tempSetHeat", 50);
        App().getCurrentDevice().queryStatus();
        settle(main);
        main.findViewById(R.id.quickChangeMaskFrameLayout).performClick();
        pickOption(ShadowDialog.getLatestDialog(), "Sleep");
        assertEquals("The temperature has reached its limit", ShadowToast.getTextOfLatestToast());
        assertEquals(2, status.get("mode").getAsInt());

        // With no presets the quick-change tap offers setup instead of a list. Its positive button
        // opens the presets list, marked FROM_HOME.
        while (thermostat.presets.size() > 0) {
            thermostat.presets.remove(0);
        }
        App().getCurrentDevice().queryStatus();
        settle(main);
        main.findViewById(R.id.quickChangeMaskFrameLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(main);
        Intent presets = shadowOf(main).getNextStartedActivity();
        assertEquals(NATCComfortPresetsListActivity.class.getName(), presets.getComponent().getClassName());
        assertEquals("FROM_HOME", presets.getStringExtra("FROM_WHERE"));

        ((NATCModel) App().getCurrentDevice().getStatus()).setPresetListData(null);
        main.findViewById(R.id.quickChangeMaskFrameLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(main);
        assertEquals(NATCComfortPresetsListActivity.class.getName(), started());
    }

    @Test
    public void bannersShowTheFaultTheVacationAndTheSchedule() {
        // The fault, an active vacation and a running schedule entry each get a banner. Each tap
        // shows the next one, and the last tap hides the bar.
        status.addProperty("error_msg", "indoor_sensor_fault");
        JsonObject vacation = new JsonObject();
        vacation.addProperty("index", "0");
        vacation.addProperty("endYear", 2027);
        vacation.addProperty("endMonth", 3);
        vacation.addProperty("endDay", 12);
        vacation.addProperty("endHour", 18);
        vacation.addProperty("endMin", 30);
        thermostat.vacations.add(vacation);
        status.addProperty("current_execute_vacation_index", 0);
        status.addProperty("current_execute_weekly_time_index", 0);
        status.addProperty("wait_execute_weekly_time_index", 1);
        open();
        View banner = main.findViewById(R.id.notificationLayout);
        assertEquals("The thermostat reports a fault. Tap to check it.", text(root, R.id.tipTxt));
        // Tapping the fault banner also opens the check screen.
        banner.performClick();
        assertEquals(ICheckActivity.class.getName(), started());
        assertEquals("Vacation until 6:30 PM Mar 12, 2027", text(root, R.id.tipTxt));
        banner.performClick();
        assertEquals("Wake until 10:00 PM", text(root, R.id.tipTxt));
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());

        // Pausing and resuming the screen rebuilds the banners from the fault onward.
        controller.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("The thermostat reports a fault. Tap to check it.", text(root, R.id.tipTxt));
    }

    @Test
    public void theRefrigerantWarningShowsOnceUntilIKnow() {
        status.addProperty("error_msg", "over_range_and_leakage_fault");
        open();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        // The neutral button dismisses the warning. On refresh no new dialog is created (the
        // latest is still this one), so it does not come back.
        warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle(main);
        assertFalse(warning.isShowing());
        main.refresh();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == warning);
    }

    @Test
    public void rowsOpenTheirScreensAndARenameChangesTheTitle() {
        open();
        main.findViewById(R.id.scheduleLayout).performClick();
        assertEquals(NATCScheduleListActivity.class.getName(), started());
        main.findViewById(R.id.fanLayout).performClick();
        assertEquals(NATCFanActivity.class.getName(), started());
        main.findViewById(R.id.presetsLayout).performClick();
        assertEquals(NATCComfortPresetsListActivity.class.getName(), started());
        main.findViewById(R.id.layout_top_right_icon).performClick();
        assertEquals(NATCMenuActivity.class.getName(), started());
        main.findViewById(R.id.dehumidificationLayout).performClick();
        assertEquals(NATCDehumidificationActivity.class.getName(), started());
        main.findViewById(R.id.vacationLayout).performClick();
        assertEquals(NATCVacationListActivity.class.getName(), started());

        // The screen follows renames posted on the default EventBus while it is open.
        EventBus.getDefault().post(new UpdateDeviceNameEvent("Upstairs"));
        assertEquals("Upstairs", text(root, R.id.layout_top_title));
    }

    @Test
    public void theVacationListOpensTheEditorForANewAndAnExistingVacation() {
        JsonObject vacation = new JsonObject();
        vacation.addProperty("index", "0");
        vacation.addProperty("startYear", 2027);
        vacation.addProperty("startMonth", 3);
        vacation.addProperty("startDay", 10);
        vacation.addProperty("endYear", 2027);
        vacation.addProperty("endMonth", 3);
        vacation.addProperty("endDay", 12);
        thermostat.vacations.add(vacation);
        open();
        NATCVacationListActivity list = Robolectric.setupActivity(NATCVacationListActivity.class);
        settle(list);
        // The list row text joins the start and end dates. Tapping an existing vacation opens the
        // editor with PAGE_MODE_KEY true.
        findText(list.getWindow().getDecorView(), "Mar 10, 2027 - Mar 12, 2027").performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(NATCVacationEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra(NATCVacationEditActivity.PAGE_MODE_KEY, false));
        list.findViewById(R.id.layout_top_right_text).performClick();
        // The top-right add action opens the editor without that extra, which marks a new
        // vacation.
        assertFalse(shadowOf(list).getNextStartedActivity().hasExtra(NATCVacationEditActivity.PAGE_MODE_KEY));
    }

    @Test
    public void theDehumidificationSwitchShowsItsState() {
        NATCDehumidificationActivity activity = Robolectric.setupActivity(NATCDehumidificationActivity.class);
        View toggle = activity.findViewById(R.id.iv_switch);
        MaskFrameLayout mask = activity.findViewById(R.id.mask_framelayout);
        // Each tap flips the switch background and the mask together: on shows the mask and off
        // hides it.
        toggle.performClick();
        assertEquals(R.drawable.switch_on, shadowOf(toggle.getBackground()).getCreatedFromResId());
        assertTrue(mask.isMaskShown());
        toggle.performClick();
        assertEquals(R.drawable.switch_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
        assertFalse(mask.isMaskShown());
    }
}
