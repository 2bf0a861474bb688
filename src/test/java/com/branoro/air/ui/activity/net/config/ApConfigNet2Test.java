/*
 * Covers the second step of access-point setup, reached the way a user would, by tapping the
 * top-right action on step one. That tap produces the real intent that starts step two. open()
 * writes the device type and subtype into the shared network bean before step one starts, so these
 * two values choose the picture and the tips that the tests check.
 */
package com.branoro.air.ui.activity.net.config;

import static com.branoro.air.ui.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.cons.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ApConfigNet2Test {

    private ApConfigNet2 open(String type, int subType) throws InterruptedException {
        Content.mNetBean.setDeviceType(type);
        Content.mNetBean.setDeviceSubType(subType);
        // Step two is built from the intent that step one actually starts, so whatever step one
        // passes along reaches it unchanged.
        ApConfigNet1 step1 = Robolectric.setupActivity(ApConfigNet1.class);
        step1.findViewById(R.id.layout_top_right_text).performClick();
        Intent step2 = shadowOf(step1).getNextStartedActivity();
        ApConfigNet2 activity = Robolectric.buildActivity(ApConfigNet2.class, step2).setup().get();
        ImageView picture = activity.findViewById(R.id.centerImg);
        // The picture is set asynchronously. The loop sleeps so background work can run, then
        // idles the main looper so posted results are applied. It gives up after 100 rounds of 50
        // ms, about 5 seconds; a null drawable then fails the assertion in the test.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        settle(activity);
        return activity;
    }

    @Test
    public void theTipWithItsIconsAndNextOnceTicked() throws Exception {
        ApConfigNet2 activity = open("0xC3", 1);
        assertNotNull("the picture for the type", ((ImageView) activity.findViewById(R.id.centerImg)).getDrawable());
        Spanned tip = (Spanned) ((TextView) activity.findViewById(R.id.firstTip)).getText();
        // For type 0xC3, subtype 1, the tip text carries three inline icons as ImageSpans.
        assertEquals(3, tip.getSpans(0, tip.length(), ImageSpan.class).length);
        Button next = activity.findViewById(R.id.button);
        // Next stays disabled until the confirmation box is ticked, and ticking it enables the
        // button straight away.
        assertFalse(next.isEnabled());
        ((CheckBox) activity.findViewById(R.id.ApCheck)).setChecked(true);
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(ApConfigNet3.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.layout_top_right_text).performClick();
        Intent quit = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), quit.getComponent().getClassName());
        // Quitting returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which drops the setup
        // screens above the home screen.
        assertTrue((quit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aPlainTipIsTintedOrange() throws Exception {
        ApConfigNet2 activity = open("0xAC", 2);
        assertEquals("Plug the portable AC in and turn it on", ((TextView) activity.findViewById(R.id.titleTip)).getText().toString());
        Spanned tip = (Spanned) ((TextView) activity.findViewById(R.id.firstTip)).getText();
        assertEquals("Press the portable AC's Wi-Fi button for 5 seconds; the display shows AP.", tip.toString());
        ForegroundColorSpan[] colours = tip.getSpans(0, tip.length(), ForegroundColorSpan.class);
        // For type 0xAC, subtype 2, the tip carries no icons, and its first ForegroundColorSpan
        // must use exactly this ARGB colour.
        assertEquals(0xFFFF8225, colours[0].getForegroundColor());
    }
}
