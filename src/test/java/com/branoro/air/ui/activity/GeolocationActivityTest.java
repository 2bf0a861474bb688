/*
 * Robolectric tests of the geofence settings screen, driven through its views and dialogs against
 * CloudStandIn. open makes an appliance current, clears its GeoCache entry and starts the screen.
 * pickPlace fills in a place through GeoMapActivity and returns the result to the screen. touch
 * sends the bare touch event that the leave and enter check boxes react to. The tests cover
 * defaults and cached configs, the radius dialog, the power and settings dialogs, saving on back,
 * and closing on cloud errors.
 */
package com.branoro.air.ui.activity;

import static com.branoro.air.ui.Screens.current;
import static com.branoro.air.ui.Screens.settle;
import static com.branoro.air.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.geo.GeoCache;
import com.branoro.air.ui.activity.geo.GeoEvent;
import com.branoro.air.ui.activity.geo.GeoMapActivity;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.stub.CloudStandIn;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeolocationActivityTest {
    private GeolocationActivity activity;
    private View root;

    /**
     * GeoCache is a singleton, so the entry is cleared first; otherwise a config saved by an
     * earlier test would show up as cached. current also resets the cloud.
     */
    private void open(String applianceId, Intent intent) {
        current(applianceId);
        GeoCache.getInstance().putGeoLocation(applianceId, null);
        activity = Robolectric.buildActivity(GeolocationActivity.class, intent).setup().get();
        root = activity.getWindow().getDecorView();
        // Lets the cloud replies arrive and lays the screen out before any assertion.
        settle(activity);
    }

    private void touch(View box) {
        long now = SystemClock.uptimeMillis();
        // Sends only an ACTION_UP at (1, 1) with no ACTION_DOWN. The leave test shows the screen
        // answering it: a toast when there is no place yet, and a toggle once there is one.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void pickPlace() {
        ((CheckBox) activity.findViewById(R.id.cbGeolocation)).setChecked(true);
        activity.findViewById(R.id.tvLocation).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeoMapActivity.class.getName(), map.getComponent().getClassName());
        // The map starts with the default radius of 1 kilometer, passed on in meters.
        assertEquals(1000, map.getIntExtra("geo_radius", 0));
        // GeoMapActivity is built from the intent the screen tried to start, so it sees the same
        // extras.
        GeoMapActivity mapActivity = Robolectric.buildActivity(GeoMapActivity.class, map).setup().get();
        ((EditText) mapActivity.findViewById(R.id.placeEdit)).setText("Home");
        ((EditText) mapActivity.findViewById(R.id.latEdit)).setText("40.7");
        ((EditText) mapActivity.findViewById(R.id.lngEdit)).setText("-74.0");
        // The top-right action is the map's confirm; it must set RESULT_OK for the place to be
        // taken.
        mapActivity.findViewById(R.id.layout_top_right_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(mapActivity).getResultCode());
        // Sends the map's result back through the same request intent. That is how the screen
        // learns the place, and tvLocation then shows its name.
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, shadowOf(mapActivity).getResultIntent());
        assertEquals("Home", text(root, R.id.tvLocation));
    }

    @Test
    public void opensWithTheDefaultsOrTheCachedConfig() {
        open(CloudStandIn.AC_ID, new Intent());
        assertEquals("1 kilometer", text(root, R.id.tvMile));
        assertEquals("", text(root, R.id.tvLocation));
        assertFalse(((CheckBox) activity.findViewById(R.id.cbGeolocation)).isChecked());

        GeoLocation cached = new GeoLocation();
        cached.setStatus(1);
        cached.setLocation("Office");
        // The range is stored in meters, 2 × 1609, with unit 1; the screen turns it back into "2
        // miles".
        cached.setRange(2 * 1609);
        cached.setRange_unit(1);
        GeoLocation.Settings leave = cached.new Settings();
        leave.setEnable(1);
        leave.setPower("on");
        leave.setMode("heat");
        leave.setTemperature(24);
        leave.setWind_speed(80);
        cached.setLeave(leave);
        current(CloudStandIn.AC_ID);
        GeoCache.getInstance().putGeoLocation(CloudStandIn.AC_ID, cached);
        // This second screen is built without settle, so the cached values must be on screen right
        // after setup.
        activity = Robolectric.buildActivity(GeolocationActivity.class).setup().get();
        root = activity.getWindow().getDecorView();
        assertEquals("Office", text(root, R.id.tvLocation));
        assertEquals("2 miles", text(root, R.id.tvMile));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llGeolocation).getVisibility());
        assertEquals("On", text(root, R.id.tvPowerLeave));
        // Mode heat, temperature 24 and wind speed 80 make up "Heat 24°C High".
        assertEquals("Heat 24°C High", text(root, R.id.tvSettingLeave));
        // Only leave has settings in the cache, so the enter power row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rlEnterPower).getVisibility());
    }

    @Test
    public void theRadiusIsKeptThroughAnotherOpen() {
        open(CloudStandIn.AC_ID, new Intent());
        activity.findViewById(R.id.rlMile).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        NumberPicker radius = range.findViewById(R.id.radiusPicker);
        // The dialog opens on the screen's current radius, which by default is 1 kilometer.
        assertEquals(1, radius.getValue());
        assertEquals(R.id.unitKilometer, ((RadioGroup) range.findViewById(R.id.unitGroup)).getCheckedRadioButtonId());
        radius.setValue(3);
        ((RadioGroup) range.findViewById(R.id.unitGroup)).check(R.id.unitMile);
        range.findViewById(R.id.confirm_btn).performClick();
        assertEquals("3 miles", text(root, R.id.tvMile));

        // Reopening must show 3 and miles, which proves the dialog starts from the saved choice
        // rather than the defaults.
        activity.findViewById(R.id.rlMile).performClick();
        range = ShadowDialog.getLatestDialog();
        assertEquals(3, ((NumberPicker) range.findViewById(R.id.radiusPicker)).getValue());
        assertEquals(R.id.unitMile, ((RadioGroup) range.findViewById(R.id.unitGroup)).getCheckedRadioButtonId());
        // Confirming with nothing changed keeps the radius as it was.
        range.findViewById(R.id.confirm_btn).performClick();
        assertEquals("3 miles", text(root, R.id.tvMile));
    }

    @Test
    public void leaveAndEnterNeedAPlaceThenTakePowerAndSettings() {
        open(CloudStandIn.AC_ID, new Intent());
        CheckBox leave = activity.findViewById(R.id.cbLeave);
        touch(leave);
        // With no place set, touching leave only shows the toast and leaves the box unchecked.
        assertEquals("Please set the location first", ShadowToast.getTextOfLatestToast());
        assertFalse(leave.isChecked());

        pickPlace();
        touch(leave);
        assertTrue(leave.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLeavePower).getVisibility());
        activity.findViewById(R.id.rlLeavePower).performClick();
        Dialog power = ShadowDialog.getLatestDialog();
        ((RadioGroup) power.findViewById(R.id.itemGroup)).check(1);
        power.findViewById(R.id.confirm_btn).performClick();
        assertEquals("On", text(root, R.id.tvPowerLeave));
        // The settings row only appears once power is on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLeaveSetting).getVisibility());

        activity.findViewById(R.id.rlLeaveSetting).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        RadioGroup modes = setting.findViewById(R.id.modeGroup);
        // Mode child 3 leads to "Heat", wind child 2 leads to "High", and the two taps on tempAdd
        // end at 28°C.
        modes.check(modes.getChildAt(3).getId());
        setting.findViewById(R.id.tempAdd).performClick();
        setting.findViewById(R.id.tempAdd).performClick();
        RadioGroup winds = setting.findViewById(R.id.windGroup);
        winds.check(winds.getChildAt(2).getId());
        assertEquals("Confirm", text(setting.getWindow().getDecorView(), R.id.confirm_btn));
        setting.findViewById(R.id.confirm_btn).performClick();
        assertEquals("Heat 28°C High", text(root, R.id.tvSettingLeave));

        activity.findViewById(R.id.rlLeavePower).performClick();
        power = ShadowDialog.getLatestDialog();
        ((RadioGroup) power.findViewById(R.id.itemGroup)).check(2);
        power.findViewById(R.id.confirm_btn).performClick();
        assertEquals("Off", text(root, R.id.tvPowerLeave));
        // Turning power off hides the settings row again.
        assertEquals(View.GONE, activity.findViewById(R.id.rlLeaveSetting).getVisibility());
    }

    @Test
    public void backSavesTheConfigAtTheCloud() {
        // A one-slot array holds the sticky event read back from EventBus.
        GeoEvent[] posted = new GeoEvent[1];
        open(CloudStandIn.AC_ID, new Intent());
        pickPlace();
        // Enter is enabled without choosing a power, and the cloud then stores "off" for enter's
        // power.
        touch(activity.findViewById(R.id.cbEnter));
        activity.onBackPressed();
        // Saving goes through the cloud, so the replies have to arrive before the stored geofence
        // is read.
        settle(activity);
        JsonObject stored = CloudStandIn.appliance(CloudStandIn.AC_ID).geofence;
        assertEquals("Home", stored.get("location").getAsString());
        assertEquals("AC", stored.get("deviceType").getAsString());
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals(1, stored.getAsJsonObject("enter").get("enable").getAsInt());
        assertEquals("off", stored.getAsJsonObject("enter").get("power").getAsString());
        assertEquals("Home", GeoCache.getInstance().getGeoLocation(CloudStandIn.AC_ID).getLocation());
        // The save posts a sticky GeoEvent for this appliance, which listeners can pick up even if
        // they register later.
        posted[0] = EventBus.getDefault().getStickyEvent(GeoEvent.class);
        assertEquals(CloudStandIn.AC_ID, posted[0].getApplianceId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theZoneControllerIsSavedAs44AndCloudErrorsCloseTheScreen() {
        // Opened from the zone screen, the top-left back action saves the config with device type
        // "44" instead of "AC".
        open(CloudStandIn.ZONE_CONTROLLER_ID, new Intent().putExtra(GeolocationActivity.PAGE_KEY, GeolocationActivity.PAGE_COME_FROM_ZONE));
        activity.findViewById(R.id.layout_top_left).performClick();
        settle(activity);
        assertEquals("44", CloudStandIn.appliance(CloudStandIn.ZONE_CONTROLLER_ID).geofence.get("deviceType").getAsString());

        open(CloudStandIn.ZONE_CONTROLLER_ID, new Intent());
        // With the appliance gone from the cloud, the save is refused. The screen still closes,
        // with RESULT_CANCELED, and the cache keeps the null that open put there.
        CloudStandIn.remove(CloudStandIn.ZONE_CONTROLLER_ID);
        activity.onBackPressed();
        settle(activity);
        assertTrue("a refused config closes the screen", activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(null, GeoCache.getInstance().getGeoLocation(CloudStandIn.ZONE_CONTROLLER_ID));

        open(CloudStandIn.ZONE_CONTROLLER_ID, new Intent());
        // The next open calls current, which resets the cloud, so this unreachable flag affects
        // only this last save.
        CloudStandIn.reachable = false;
        activity.onBackPressed();
        settle(activity);
        assertEquals("The cloud service cannot be reached", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
