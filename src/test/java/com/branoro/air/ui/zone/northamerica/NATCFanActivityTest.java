package com.branoro.air.ui.zone.northamerica;

import static com.branoro.air.ui.Screens.current;
import static com.branoro.air.ui.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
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
public class NATCFanActivityTest {
    private JsonObject thermostat;

    @Before
    public void setUp() {
        current(CloudStandIn.THERMOSTAT_ID);
        // The same JsonObject receives the commands the app sends and supplies the values a status
        // query returns. Tests can therefore both seed state in it and check what was written.
        thermostat = ((LuaAppliance) CloudStandIn.appliance(CloudStandIn.THERMOSTAT_ID)).status;
    }

    /**
     * Must run before open(): the screen reads the device state when it is created. Idling the
     * main looper delivers the query result first.
     */
    private void requery() {
        App.getInstance().getCurrentDevice().queryStatus();
        ShadowLooper.idleMainLooper();
    }

    private NATCFanActivity open() {
        NATCFanActivity activity = Robolectric.setupActivity(NATCFanActivity.class);
        settle(activity);
        return activity;
    }

    /**
     * getChildAt counts laid-out children, not adapter positions, so this works only while all
     * four options fit on screen.
     */
    private View option(NATCFanActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    @Test
    public void aTapChangesTheFanSpeed() {
        NATCFanActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(4, grid.getChildCount());
        assertEquals("Auto", ((TextView) option(activity, 0).findViewById(R.id.optionLabel)).getText().toString());
        assertTrue(option(activity, 0).isSelected());

        option(activity, 1).performClick();
        settle(activity);
        // Position 1 sends "low", and the selection moves from Auto to it.
        assertEquals("low", thermostat.get("wind_speed").getAsString());
        assertTrue(option(activity, 1).isSelected());
        assertFalse(option(activity, 0).isSelected());
    }

    @Test
    public void withThePowerOffNothingIsSent() {
        thermostat.addProperty("power", "off");
        requery();
        NATCFanActivity activity = open();
        option(activity, 2).performClick();
        settle(activity);
        assertEquals("Unavailable in Off mode", ShadowToast.getTextOfLatestToast());
        // wind_speed is still "auto", so the off-mode toast replaced the command rather than
        // following it.
        assertEquals("auto", thermostat.get("wind_speed").getAsString());
    }

    @Test
    public void a24VUnitHidesTheSpeedsAndTheTitleOpensTheTips() {
        // A communication_type_tag of 1 hides the whole speed layout. The screen title then opens
        // a dialog with the constant-fan tip.
        thermostat.addProperty("communication_type_tag", 1);
        requery();
        NATCFanActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.fanViewLayout).getVisibility());

        activity.findViewById(R.id.layout_top_title).performClick();
        TextView tip = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.constant_fan_tips_1), tip.getText().toString());
    }

    @Test
    public void theBoxTurnsConstantFanOnAndOff() {
        NATCFanActivity activity = open();
        CheckBox box = activity.findViewById(R.id.ConstantFanCheckBox);
        // The box is the inverse of reach_temp_stop_fan: 0 shows checked (constant fan) and 1
        // shows unchecked.
        assertTrue("auto-off is off: constant fan", box.isChecked());

        box.performClick();
        settle(activity);
        // Unchecking writes 1, and checking again writes 0, so each tap sends exactly one value.
        assertEquals(1, thermostat.get("reach_temp_stop_fan").getAsInt());
        assertFalse(box.isChecked());

        box.performClick();
        settle(activity);
        assertEquals(0, thermostat.get("reach_temp_stop_fan").getAsInt());
        assertTrue(box.isChecked());
    }
}
