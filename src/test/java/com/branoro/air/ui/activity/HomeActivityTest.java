/*
 * Robolectric tests of the home screen's device cards, run against a freshly reset CloudStandIn.
 * start builds HomeActivity and settles it. card finds the visible view holding a device's name
 * and climbs to its rl_root card. The tests check each card's status and icons, the power switch,
 * the refresh button and how a recycled card is rebound. They also check that the list follows
 * App's device list after a refresh, and that a custom icon URL replaces the type icon.
 */
package com.branoro.air.ui.activity;

import static com.branoro.air.ui.Screens.ancestor;
import static com.branoro.air.ui.Screens.drawableRes;
import static com.branoro.air.ui.Screens.findText;
import static com.branoro.air.ui.Screens.settle;
import static com.branoro.air.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.api.command.DeviceStatus;
import com.branoro.stub.ByteAppliance;
import com.branoro.stub.CloudStandIn;
import com.branoro.stub.LuaAppliance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity activity;

    @Before
    public void setUp() {
        CloudStandIn.reset();
    }

    private void start() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(activity);
    }

    private View card(String name) {
        // Gives null when no visible view shows the name, because ancestor passes a null through
        // unchanged.
        return ancestor(findText(activity.getWindow().getDecorView(), name), R.id.rl_root);
    }

    @Test
    public void cardsShowEachDevicesStatus() {
        start();
        View ac = card("Living room AC");
        assertEquals("24", text(ac, R.id.value));
        // The Celsius sign is compared as the single character U+2103, not as the two characters
        // "°C".
        assertEquals("\u2103", text(ac, R.id.v_unit));
        assertEquals("26", text(ac, R.id.temp));
        assertEquals(R.drawable.main_ac_mode_c, drawableRes(ac, R.id.mode));
        assertEquals(R.drawable.switch_on, drawableRes(ac, R.id.switcher));

        assertEquals(R.drawable.main_icon_dm_on, drawableRes(card("Bedroom cube"), R.id.icon));
        assertEquals(R.drawable.main_icon_dehu_on, drawableRes(card("Basement dehumidifier"), R.id.icon));
        assertEquals("50", text(card("Basement dehumidifier"), R.id.value));

        View thermostat = card("Hall thermostat");
        assertEquals(R.drawable.natc_icon_main_thermostat_on, drawableRes(thermostat, R.id.icon));
        assertEquals(R.drawable.natc_icon_main_mode_cool, drawableRes(thermostat, R.id.mode));
        assertEquals("74", text(thermostat, R.id.value));
        assertEquals("°F", text(thermostat, R.id.v_unit));
        View zone = card("Zone controller");
        assertEquals(R.drawable.main_icon_zone_on, drawableRes(zone, R.id.icon));
        assertEquals(R.drawable.zone_icon_main_mode_heat, drawableRes(zone, R.id.mode));
        assertEquals("21.5", text(zone, R.id.temp));

        // An offline card swaps the switch for the "Offline" status and uses the offline icon.
        View offline = card("Garage AC");
        assertEquals("Offline", text(offline, R.id.status));
        assertEquals(View.GONE, offline.findViewById(R.id.switcher).getVisibility());
        assertEquals(R.drawable.main_icon_air_offline, drawableRes(offline, R.id.icon));
    }

    @Test
    public void theSwitchTurnsTheApplianceOffAndOn() {
        start();
        // The card is looked up again after each settle, since the list may have rebound or
        // replaced its views in the meantime.
        card("Living room AC").findViewById(R.id.switcher).performClick();
        settle(activity);
        ByteAppliance ac = (ByteAppliance) CloudStandIn.appliance(CloudStandIn.AC_ID);
        // The power change is checked where the cloud keeps it, in the appliance's DeviceStatus,
        // as well as on the card.
        assertEquals(0, ((DeviceStatus) ac.status).powerStatus);
        assertEquals("Off", text(card("Living room AC"), R.id.status));
        assertEquals(R.drawable.switch_off, drawableRes(card("Living room AC"), R.id.switcher));

        card("Living room AC").findViewById(R.id.switcher).performClick();
        settle(activity);
        assertEquals(1, ((DeviceStatus) ac.status).powerStatus);
        // Once power is back on, the status line is hidden rather than showing "On".
        assertEquals(View.GONE, card("Living room AC").findViewById(R.id.status).getVisibility());

        card("Hall thermostat").findViewById(R.id.switcher).performClick();
        settle(activity);
        LuaAppliance thermostat = (LuaAppliance) CloudStandIn.appliance(CloudStandIn.THERMOSTAT_ID);
        // The thermostat's status is JSON in the cloud, so its power is stored as the string
        // "off".
        assertEquals("off", thermostat.status.get("power").getAsString());
        assertEquals(R.drawable.natc_icon_main_thermostat_off, drawableRes(card("Hall thermostat"), R.id.icon));
    }

    @Test
    public void refreshAsksAgainAndRedrawsTheCard() {
        // The AC is unreachable when the screen starts, so its card comes up with the refresh
        // button instead of values.
        CloudStandIn.appliance(CloudStandIn.AC_ID).reachable = false;
        start();
        View refresh = card("Living room AC").findViewById(R.id.rl_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        CloudStandIn.appliance(CloudStandIn.AC_ID).reachable = true;
        refresh.performClick();
        // The toast appears at the tap, before any reply has arrived.
        assertEquals("Reloading…", ShadowToast.getTextOfLatestToast());
        settle(activity);
        View ac = card("Living room AC");
        assertEquals("24", text(ac, R.id.value));
        assertEquals(View.GONE, ac.findViewById(R.id.rl_refresh).getVisibility());
    }

    @Test
    public void aRecycledCardKeepsNothingOfItsLastDevice() {
        // The dehumidifier is unreachable, so its card has no status of its own to overwrite the
        // AC's.
        CloudStandIn.appliance(CloudStandIn.DEHUMIDIFIER_ID).reachable = false;
        start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(card("Living room AC"));
        Device waiting = App.getInstance().getDeviceById(CloudStandIn.DEHUMIDIFIER_ID);
        // Binds the dehumidifier into the AC's filled holder. This assumes the adapter position
        // equals the device's index in App's list.
        list.getAdapter().onBindViewHolder(holder, App.getInstance().getDeviceList().indexOf(waiting));
        assertEquals("Basement dehumidifier", text(holder.itemView, R.id.name));
        assertEquals(0, drawableRes(holder.itemView, R.id.icon));
        assertEquals(0, drawableRes(holder.itemView, R.id.switcher));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.on_status_parent).getVisibility());
        // isShown also checks ancestors, so this passes when either the temperature row or a
        // parent above it is hidden.
        assertFalse(holder.itemView.findViewById(R.id.temp_parent).isShown());
    }

    @Test
    public void afterACardsRefreshTheCardsAreAppsDevices() {
        CloudStandIn.appliance(CloudStandIn.AC_ID).reachable = false;
        start();
        // The dehumidifier is removed only after the screen has loaded, so only the refresh can
        // make its card disappear.
        CloudStandIn.remove(CloudStandIn.DEHUMIDIFIER_ID);
        card("Living room AC").findViewById(R.id.rl_refresh).performClick();
        settle(activity);
        assertNull(findText(activity.getWindow().getDecorView(), "Basement dehumidifier"));

        card("Hall thermostat").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NATCMainActivity.class.getName(), intent.getComponent().getClassName());
        // The thermostat screen must not finish right away when it starts. The tap made the
        // thermostat App's current device.
        NATCMainActivity thermostat = Robolectric.buildActivity(NATCMainActivity.class, intent).setup().get();
        assertFalse(thermostat.isFinishing());
        assertEquals(CloudStandIn.THERMOSTAT_ID, App.getInstance().getCurrentDevice().getDeviceId());
    }

    @Test
    public void aCustomIconUrlShowsThatPicture() throws Exception {
        File picture = new File(System.getProperty("java.io.tmpdir"), "custom-icon.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A solid colour is enough; the test only checks that a bitmap replaced the type icon, not
        // what it shows.
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CloudStandIn.appliance(CloudStandIn.AC_ID).iconUrl = picture.toURI().toString();
        start();
        View card = card("Living room AC");
        // The icon loads asynchronously, so the test polls up to 100 times, 50 ms apart (about 5
        // seconds), while the type icon is still shown. Each round idles the main looper so a
        // finished load can be applied.
        for (int i = 0; i < 100 && drawableRes(card, R.id.icon) == R.drawable.main_icon_air_on; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Drawable icon = ((ImageView) card.findViewById(R.id.icon)).getDrawable();
        assertTrue("the type icon is replaced", drawableRes(card, R.id.icon) <= 0);
        assertTrue(icon instanceof BitmapDrawable);
        // The picture is shown at 32 dp, so its width in pixels is density × 32, with a tolerance
        // of 1 pixel.
        assertEquals(activity.getResources().getDisplayMetrics().density * 32, icon.getIntrinsicWidth(), 1);
    }
}
