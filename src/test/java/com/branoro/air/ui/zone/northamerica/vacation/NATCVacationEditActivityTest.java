/*
 * Robolectric tests that drive the thermostat's vacation edit screen through its views and bottom
 * dialogs. Each test then checks the labels, the toasts and what the confirm button left in the
 * thermostat's data. setUp passes the thermostat id to Screens.current and keeps the
 * ThermostatStandIn from CloudStandIn. Assertions can then read its vacations list and status JSON
 * directly. Activities are opened through open, which settles them first, and dates are entered
 * through pickDate. The edit test first saves a new vacation, then reopens the screen with that
 * saved bean, so it depends on the create path working.
 */
package com.branoro.air.ui.zone.northamerica.vacation;

import static com.branoro.air.ui.Screens.current;
import static com.branoro.air.ui.Screens.settle;
import static com.branoro.air.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.air.ui.zone.northamerica.component.NATCSelectDateBottomDialog;
import com.branoro.air.ui.zone.northamerica.component.NATCSelectTimeBottomDialog;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.air.ui.zone.northamerica.view.NATCTemperatureView;
import com.branoro.stub.CloudStandIn;
import com.branoro.stub.ThermostatStandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NATCVacationEditActivityTest {
    /**
     * The thermostat whose vacations array and status JSON the tests read and change; it is
     * fetched again before every test.
     */
    private ThermostatStandIn thermostat;

    @Before
    public void setUp() {
        // Runs before any activity is built, so whatever Screens.current sets up for this id is in
        // place when the screen's onCreate runs.
        current(CloudStandIn.THERMOSTAT_ID);
        thermostat = (ThermostatStandIn) CloudStandIn.appliance(CloudStandIn.THERMOSTAT_ID);
    }

    /**
     * Robolectric's setup() drives create, start, resume and makes the activity visible;
     * Screens.settle then runs before the activity is returned, so every test begins from a
     * settled screen.
     */
    private NATCVacationEditActivity open(Intent intent) {
        NATCVacationEditActivity activity = Robolectric.buildActivity(NATCVacationEditActivity.class, intent).setup().get();
        settle(activity);
        return activity;
    }

    /**
     * Months are 1-based here: (2027, 3, 10) shows as "Mar 10, 2027". The cast assumes that the
     * click just opened a date dialog, and the dialog's own confirm button applies the chosen date
     * to the field that opened it.
     */
    private void pickDate(NATCVacationEditActivity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        NATCSelectDateBottomDialog dialog = (NATCSelectDateBottomDialog) ShadowDialog.getLatestDialog();
        dialog.getDateSelectionView().setupSelectedData(year, month, day);
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void withoutAThermostatTheScreenCloses() {
        // With no current device, create() alone is enough for the screen to finish itself;
        // setup() is not used because the later lifecycle steps are not needed.
        App.getInstance().setCurrentDevice(null);
        assertTrue(Robolectric.buildActivity(NATCVacationEditActivity.class).create().get().isFinishing());
    }

    @Test
    public void aNewVacationStartsFromTheDefaultsAndIsStored() {
        // An intent with no extras opens the screen for a new vacation; the edit test adds
        // PAGE_MODE_KEY and PAGE_DATA_KEY instead.
        NATCVacationEditActivity activity = open(new Intent());
        View root = activity.getWindow().getDecorView();
        NATCTemperatureView heat = activity.findViewById(R.id.heatNATCTempView);
        assertEquals(68f, heat.getCurrentTemp(), 0);
        assertTrue(activity.findViewById(R.id.autoModeLayout).isSelected());

        pickDate(activity, R.id.departureDate, 2027, 3, 10);
        assertEquals("Mar 10, 2027", text(root, R.id.departureDate));
        // Setting the return date to Mar 9, a day before the Mar 10 departure, sets up the
        // ordering check that the confirm below must reject.
        pickDate(activity, R.id.returnDate, 2027, 3, 9);
        activity.findViewById(R.id.returnTime).performClick();
        NATCSelectTimeBottomDialog time = (NATCSelectTimeBottomDialog) ShadowDialog.getLatestDialog();
        // The false flag gives PM here, as the label assertion shows; the stored endHour of 18
        // later confirms that 6 PM becomes hour 18.
        time.getTimeSelectionView().setupData(6, 30, false);
        time.findViewById(R.id.confirm_btn).performClick();
        assertEquals("6:30 PM", text(root, R.id.returnTime));

        // A rejected confirm shows the toast and stores nothing, so the vacations list stays
        // empty.
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("The return time must be after the departure time", ShadowToast.getTextOfLatestToast());
        assertEquals(0, thermostat.vacations.size());

        // Mar 12 is after the Mar 10 departure, so this confirm passes the ordering check; heat
        // mode replaces the default auto selection.
        pickDate(activity, R.id.returnDate, 2027, 3, 12);
        activity.findViewById(R.id.heatModeLayout).performClick();
        activity.findViewById(R.id.confirm).performClick();
        settle(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1, thermostat.vacations.size());
        JsonObject stored = thermostat.vacations.get(0).getAsJsonObject();
        assertEquals(12, stored.get("endDay").getAsInt());
        assertEquals(18, stored.get("endHour").getAsInt());
        // Heat mode is stored as mode 4, and the heat setpoint keeps the default 68 because no
        // temperature was changed.
        assertEquals(4, stored.getAsJsonObject("presetBean").get("mode").getAsInt());
        assertEquals(68f, stored.getAsJsonObject("presetBean").get("tempSetHeat").getAsFloat(), 0);
    }

    @Test
    public void aNewVacationEndsTwoDaysAfterItsStart() {
        // Confirms the untouched defaults, so the stored dates are whatever the screen chose by
        // itself.
        open(new Intent()).findViewById(R.id.confirm).performClick();
        // Runs the tasks posted to the main looper, so the save has landed before the model is
        // read.
        ShadowLooper.idleMainLooper();
        // Reads the result back through the app's current device model as a VacationBean, not
        // through the raw JSON.
        VacationBean stored = ((NATCModel) App.getInstance().getCurrentDevice().getStatus()).getVacationListData().get(0);
        Calendar start = Calendar.getInstance();
        // Calendar months are 0-based and the bean's are 1-based, hence the minus one. add rolls
        // across month ends, so a start of Mar 30 is expected to end on Apr 1.
        start.set(stored.getStartYear(), stored.getStartMonth() - 1, stored.getStartDay(), stored.getStartHour(), stored.getStartMin());
        start.add(Calendar.DAY_OF_MONTH, 2);
        // Only the date labels are compared, so the end hour and minute may differ from the
        // start's.
        assertEquals(DateTimeFormatUtil.generateDateLabel(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
                start.get(Calendar.DAY_OF_MONTH)), DateTimeFormatUtil.generateDateLabel(stored.getEndYear(),
                stored.getEndMonth(), stored.getEndDay()));
        // The default start minute falls on a half hour, either 0 or 30.
        assertEquals(0, stored.getStartMin() % 30);
    }

    @Test
    public void editingKeepsTheVacationAndTheDeadBand() {
        // Set before anything is opened, so both screens read it; with it, the test expects the
        // cool view to be visible in edit mode.
        thermostat.status.addProperty("temperature_zone_status", 1);
        open(new Intent()).findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        VacationBean stored = ((NATCModel) App.getInstance().getCurrentDevice().getStatus()).getVacationListData().get(0);

        // Edit mode is chosen by the boolean extra and carries the saved bean from the first
        // confirm.
        Intent edit = new Intent().putExtra(NATCVacationEditActivity.PAGE_MODE_KEY, true)
                .putExtra(NATCVacationEditActivity.PAGE_DATA_KEY, stored);
        NATCVacationEditActivity activity = open(edit);
        NATCTemperatureView heat = activity.findViewById(R.id.heatNATCTempView);
        NATCTemperatureView cool = activity.findViewById(R.id.coolNATCTempView);
        assertEquals(View.VISIBLE, cool.getVisibility());
        // Each tap adds one degree: starting from the default 68, seven taps give 75.
        for (int i = 0; i < 7; i++) {
            heat.findViewById(R.id.add).performClick();
        }
        assertEquals(75f, heat.getCurrentTemp(), 0);
        // 77 is the new heat value 75 plus 2, the deadband_range that the thermostat status starts
        // with, so raising heat pushed cool up with it.
        assertEquals("cool is kept a dead band above heat", 77f, cool.getCurrentTemp(), 0);

        activity.findViewById(R.id.confirm).performClick();
        settle(activity);
        // Still one entry after saving the edit, so the edited vacation replaced the stored one
        // instead of being added beside it.
        assertEquals(1, thermostat.vacations.size());
        JsonObject preset = thermostat.vacations.get(0).getAsJsonObject().getAsJsonObject("presetBean");
        assertEquals(75f, preset.get("tempSetHeat").getAsFloat(), 0);
        assertEquals(77f, preset.get("tempSetCool").getAsFloat(), 0);
        // The edited entry is stored with an index, not JSON null.
        assertFalse(thermostat.vacations.get(0).getAsJsonObject().get("index").isJsonNull());
    }
}
