package com.branoro.air.ui.zone.northamerica.menu;

import static com.branoro.air.ui.Screens.current;
import static com.branoro.air.ui.Screens.findText;
import static com.branoro.air.ui.Screens.settle;
import static com.branoro.air.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.icheck.ICheckActivity;
import com.branoro.stub.CloudStandIn;
import com.branoro.stub.LuaAppliance;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NATCMenuActivityTest {
    private JsonObject thermostat;

    @Before
    public void setUp() {
        current(CloudStandIn.THERMOSTAT_ID);
        thermostat = ((LuaAppliance) CloudStandIn.appliance(CloudStandIn.THERMOSTAT_ID)).status;
    }

    private NATCMenuActivity open() {
        NATCMenuActivity activity = Robolectric.setupActivity(NATCMenuActivity.class);
        settle(activity);
        return activity;
    }

    private Intent next(NATCMenuActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsVersionsAndSwitchesTheUnit() {
        NATCMenuActivity activity = open();
        assertEquals("1.2.0", text(activity.getWindow().getDecorView(), R.id.firmwareVersionLabel));
        assertEquals("0.9.3", text(activity.getWindow().getDecorView(), R.id.LCDVersionLabel));
        CheckBox unit = activity.findViewById(R.id.switch_temp);
        // Checked means °F.
        assertTrue("°F", unit.isChecked());

        unit.performClick();
        settle(activity);
        // Switching to °C sends unit 0 together with the set point expressed in °C (23). Switching
        // back sends unit 1.
        assertEquals(0, thermostat.get("temperature_unit").getAsInt());
        assertEquals(23, thermostat.get("temperature").getAsInt());
        assertFalse(unit.isChecked());

        unit.performClick();
        settle(activity);
        assertEquals(1, thermostat.get("temperature_unit").getAsInt());
        assertTrue(unit.isChecked());
    }

    @Test
    public void rowsOpenTheirScreens() {
        NATCMenuActivity activity = open();
        activity.findViewById(R.id.iCheckLayout).performClick();
        Intent check = next(activity);
        assertEquals(ICheckActivity.class.getName(), check.getComponent().getClassName());
        // The check screen receives the 24V flag only when communication_type_tag is 1. The menu
        // is rebuilt after the requery so it reads the new value.
        assertFalse(check.hasExtra("KEY_PAGE_COME_FROM_NATC_IS_24V"));
        activity.findViewById(R.id.aboutLayout).performClick();
        assertEquals(NATCAboutActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.shareLayout).performClick();
        assertEquals(ShareDeviceQRCodeDetailsActivity.class.getName(), next(activity).getComponent().getClassName());

        thermostat.addProperty("communication_type_tag", 1);
        App.getInstance().getCurrentDevice().queryStatus();
        ShadowLooper.idleMainLooper();
        activity = open();
        activity.findViewById(R.id.iCheckLayout).performClick();
        assertTrue(next(activity).getBooleanExtra("KEY_PAGE_COME_FROM_NATC_IS_24V", false));
    }

    @Test
    public void shareAndDeleteAreTheOwnersOnly() {
        CloudStandIn.appliance(CloudStandIn.THERMOSTAT_ID).owner = false;
        // Refreshing the app's device list after clearing owner lets the menu see the non-owner
        // state. Share and delete are hidden, but About stays.
        App.getInstance().updateSDKDeviceList(null);
        ShadowLooper.idleMainLooper();
        NATCMenuActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.shareLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.deleteLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aboutLayout).getVisibility());
    }

    @Test
    public void deleteRemovesTheDeviceAndGoesHome() {
        NATCMenuActivity activity = open();
        activity.findViewById(R.id.deleteLayout).performClick();
        // Confirming delete removes the appliance from both the cloud and the app, shows a toast
        // and starts the home screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertNull(CloudStandIn.appliance(CloudStandIn.THERMOSTAT_ID));
        assertNull(App.getInstance().getDeviceById(CloudStandIn.THERMOSTAT_ID));
        assertEquals("The device was deleted", ShadowToast.getTextOfLatestToast());
        Intent home = next(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // Building home from that intent shows that the deleted card is gone.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        settle(homeActivity);
        assertNull(findText(homeActivity.getWindow().getDecorView(), "Hall thermostat"));
    }

    @Test
    public void aCloudErrorShowsItsMessage() {
        NATCMenuActivity activity = open();
        // Removing the appliance from the cloud first makes the delete fail. The cloud's own
        // message is shown as the toast, and the app keeps its device entry.
        CloudStandIn.remove(CloudStandIn.THERMOSTAT_ID);
        activity.findViewById(R.id.deleteLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertEquals("unknown appliance", ShadowToast.getTextOfLatestToast());
        assertTrue(App.getInstance().getDeviceById(CloudStandIn.THERMOSTAT_ID) != null);
    }
}
