package com.branoro.air.ui.zone.menu;

import static com.branoro.air.ui.Screens.current;
import static com.branoro.air.ui.Screens.findText;
import static com.branoro.air.ui.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.branoro.stub.CloudStandIn;
import com.branoro.stub.ZoneControllerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TCZoneNameActivityTest {
    private TCZoneNameActivity activity;
    private ZoneControllerStandIn zoneController;

    @Before
    public void setUp() {
        // The current device is chosen before the activity is built, so the screen starts on this
        // controller's zones.
        current(CloudStandIn.ZONE_CONTROLLER_ID);
        zoneController = (ZoneControllerStandIn) CloudStandIn.appliance(CloudStandIn.ZONE_CONTROLLER_ID);
        activity = Robolectric.setupActivity(TCZoneNameActivity.class);
        settle(activity);
    }

    /**
     * Returns the dialog so callers can check whether it closed: an accepted name dismisses it and
     * a refused one leaves it open. The assertion also proves the field was prefilled with the old
     * name.
     */
    private AlertDialog rename(String from, String to) {
        findText(activity.getWindow().getDecorView(), from).performClick();
        settle(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = findEdit(dialog.getWindow().getDecorView());
        assertEquals(from, field.getText().toString());
        field.setText(to);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(activity);
        return dialog;
    }

    /**
     * Depth-first search that returns the first EditText under the view, checking children in
     * index order. It returns null when the tree has none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String storedName(int index) {
        return zoneController.zones().get(index).getAsJsonObject().get("roomName").getAsString();
    }

    @Test
    public void aRenameIsStoredOnTheZoneController() {
        assertNotNull(findText(activity.getWindow().getDecorView(), "Kitchen"));
        // isShowing() is false once the rename is accepted, which shows the dialog closes itself.
        assertFalse(rename("Kitchen", "Dining room").isShowing());
        assertEquals("Dining room", storedName(1));
        assertNotNull(findText(activity.getWindow().getDecorView(), "Dining room"));
    }

    @Test
    public void anotherZonesNameIsRefused() {
        AlertDialog dialog = rename("Kitchen", "living ROOM");
        assertEquals("Another zone already has this name", ShadowToast.getTextOfLatestToast());
        // The refused dialog stays open with the typed text still in it, and nothing reaches the
        // controller (index 1 is still "Kitchen").
        assertTrue(dialog.isShowing());
        assertEquals("living ROOM", findEdit(dialog.getWindow().getDecorView()).getText().toString());
        assertEquals("Kitchen", storedName(1));
    }

    @Test
    public void whenTheZoneControllerRefusesTheListIsFetchedAgain() {
        rename("Kitchen", "A name far too long for a zone");
        assertEquals("the appliance did not understand the command", ShadowToast.getTextOfLatestToast());
        assertEquals("Kitchen", storedName(1));
        assertNotNull(findText(activity.getWindow().getDecorView(), "Kitchen"));
    }
}
