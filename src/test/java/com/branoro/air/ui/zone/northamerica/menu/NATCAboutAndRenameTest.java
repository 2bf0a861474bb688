package com.branoro.air.ui.zone.northamerica.menu;

import static com.branoro.air.ui.Screens.current;
import static com.branoro.air.ui.Screens.findText;
import static com.branoro.air.ui.Screens.settle;
import static com.branoro.air.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.stub.CloudStandIn;
import com.branoro.widget.searchbar.SearchEditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NATCAboutAndRenameTest {

    @Before
    public void setUp() {
        current(CloudStandIn.THERMOSTAT_ID);
    }

    @Test
    public void aboutShowsNameAndSnCopiesTheSnAndFollowsARename() {
        NATCAboutActivity about = Robolectric.setupActivity(NATCAboutActivity.class);
        View root = about.getWindow().getDecorView();
        assertEquals("Hall thermostat", text(root, R.id.tvDevName));
        String sn = CloudStandIn.appliance(CloudStandIn.THERMOSTAT_ID).sn;
        assertEquals(sn, text(root, R.id.tvSn));

        // A long press puts the serial on the system clipboard as the first clip item and shows
        // "Copied".
        about.findViewById(R.id.tvSn).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sn, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.nameLayout).performClick();
        assertEquals(NATCEditNameActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // About listens on the default EventBus and updates its name label when a rename is
        // posted.
        EventBus.getDefault().post(new UpdateDeviceNameEvent("Upstairs"));
        assertEquals("Upstairs", text(root, R.id.tvDevName));
    }

    private void save(NATCEditNameActivity rename, String name) {
        // SearchEditText wraps the real EditText, which has to be fetched before text can be set
        // on it.
        EditText edit = ((SearchEditText) rename.findViewById(R.id.customNameEdit)).getSearchEditText();
        edit.setText(name);
        rename.findViewById(R.id.layout_top_right_text).performClick();
        settle(rename);
    }

    @Test
    public void renameRefusesBadNamesAndSavesAGoodOne() {
        NATCAboutActivity about = Robolectric.setupActivity(NATCAboutActivity.class);
        NATCEditNameActivity rename = Robolectric.setupActivity(NATCEditNameActivity.class);
        // "Hall thermostat" is 15 characters against the limit of 19.
        assertEquals("15/19", text(rename.getWindow().getDecorView(), R.id.countText));

        save(rename, "");
        assertEquals("The device name should not be empty", ShadowToast.getTextOfLatestToast());
        save(rename, "Living room AC");
        assertEquals("Another device already has this name", ShadowToast.getTextOfLatestToast());
        EditText edit = ((SearchEditText) rename.findViewById(R.id.customNameEdit)).getSearchEditText();
        edit.setText("A name that is much too long");
        // The field truncates the input to its first 19 characters ("A name that is much" is
        // exactly 19), and the counter shows 19/19.
        assertEquals("no more than 19 characters are taken", "A name that is much", edit.getText().toString());
        assertEquals("19/19", text(rename.getWindow().getDecorView(), R.id.countText));
        // None of the refused names reached the cloud.
        assertEquals("Hall thermostat", CloudStandIn.appliance(CloudStandIn.THERMOSTAT_ID).name);

        // A valid save updates the cloud name, closes the rename screen and refreshes the About
        // screen opened earlier. A newly built home screen then lists the new name.
        save(rename, "Hallway");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("Hallway", CloudStandIn.appliance(CloudStandIn.THERMOSTAT_ID).name);
        assertTrue(rename.isFinishing());
        assertEquals("Hallway", text(about.getWindow().getDecorView(), R.id.tvDevName));

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        settle(home);
        assertNotNull(findText(home.getWindow().getDecorView(), "Hallway"));
    }
}
