package com.branoro.air.ui.version4.activity.dehu;

import static com.branoro.air.ui.Screens.current;
import static com.branoro.air.ui.Screens.settle;
import static com.branoro.air.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.AboutDHActivity;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.check.CheckActivity;
import com.branoro.air.ui.schedule.ScheduleListActivity;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.timezonelist.TimeZoneListActivity;
import com.branoro.stub.CloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DMMoreActivityTest {
    private DMMoreActivity activity;

    @Before
    public void setUp() {
        current(CloudStandIn.DM_ID);
        // The label shows the zone with its offset, so Asia/Kolkata appears as "(GMT+05:30)
        // Asia/Kolkata". The same text is passed on to the time-zone list.
        CloudStandIn.appliance(CloudStandIn.DM_ID).timeZone = "Asia/Kolkata";
        activity = Robolectric.setupActivity(DMMoreActivity.class);
        settle(activity);
    }

    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        // Returns null if the click starts nothing, and each call takes one intent off the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theRowsOpenTheirScreens() {
        View root = activity.getWindow().getDecorView();
        assertEquals("More", text(root, R.id.layout_top_title));
        assertEquals("(GMT+05:30) Asia/Kolkata", text(root, R.id.timezoneTxt));
        Intent timeZones = tap(R.id.rl_timezone);
        assertEquals(TimeZoneListActivity.class.getName(), timeZones.getComponent().getClassName());
        assertEquals("(GMT+05:30) Asia/Kolkata", timeZones.getCharSequenceExtra("KEY_TIMEZONE").toString());
        assertEquals(CloudStandIn.DM_ID, timeZones.getStringExtra("KEY_DEVICE_ID"));

        Intent schedule = tap(R.id.schedule_item);
        assertEquals(ScheduleListActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals(ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue(), schedule.getIntExtra("PAGE_APPLIANCE_TYPE_KEY", -1));
        assertEquals(AboutDHActivity.class.getName(), tap(R.id.rl_about).getComponent().getClassName());
        assertEquals(CheckActivity.class.getName(), tap(R.id.check_function).getComponent().getClassName());
        assertEquals(ShareDeviceQRCodeDetailsActivity.class.getName(), tap(R.id.rl_share_device).getComponent().getClassName());

        activity.findViewById(R.id.rlt_information).performClick();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // The information row opens an alert dialog whose message starts with the name, type and
        // serial number; only the fixed start of the message is compared.
        assertTrue(message.getText().toString().startsWith("Name: Bedroom cube\nType: 0xA1\nSN: "));
    }

    @Test
    public void shareIsTheOwnersOnly() {
        CloudStandIn.appliance(CloudStandIn.DM_ID).owner = false;
        // The device list is refreshed and the current device is set to the refreshed entry, so a
        // screen created afterwards sees that the user is not the owner.
        App.getInstance().updateSDKDeviceList(null);
        settle(activity);
        App.getInstance().setCurrentDevice(App.getInstance().getDeviceById(CloudStandIn.DM_ID));
        DMMoreActivity notOwned = Robolectric.setupActivity(DMMoreActivity.class);
        assertEquals(View.GONE, notOwned.findViewById(R.id.rl_share_device).getVisibility());
        // The screen opened in setUp keeps its share row, so the row's visibility is not updated
        // when the device list changes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_share_device).getVisibility());
    }
}
