package com.branoro.air.ui.rangecontrol;

import static com.branoro.air.ui.Screens.current;
import static com.branoro.air.ui.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.stub.ByteAppliance;
import com.branoro.stub.CloudStandIn;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RangeControlActivityTest {
    private ByteAppliance ac;
    private RangeControlActivity activity;
    /**
     * These must match the bar's real range, since drag() maps values onto its width with them;
     * open() records them.
     */
    private float min;
    private float max;

    @Before
    public void setUp() {
        current(CloudStandIn.AC_ID);
        ac = (ByteAppliance) CloudStandIn.appliance(CloudStandIn.AC_ID);
    }

    private void open(float min, float max) {
        this.min = min;
        this.max = max;
        activity = Robolectric.setupActivity(RangeControlActivity.class);
        settle(activity);
    }

    /**
     * Reloads user info and queries device status, then idles the main looper so the answers are
     * applied before the screen reads them.
     */
    private void requery() {
        App.getInstance().updateUserInfo();
        App.getInstance().getCurrentDevice().queryStatus();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Drags a thumb from one value to another, as a finger would.
     */
    private void drag(float from, float to) {
        RangeSeekBar bar = activity.findViewById(R.id.RangeSeekBar);
        // The track is taken to start 24 dp in from each edge. A value maps to inset + width ×
        // (value − min) / (max − min); for 20 on a 17–30 bar that is inset + 3/13 of the track
        // width.
        float inset = 24 * activity.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - 2 * inset;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp. DOWN picks the thumb nearest the starting value,
        // and MOVE and UP release it at the target.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, inset + width * (from - min) / (max - min), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, inset + width * (to - min) / (max - min), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, inset + width * (to - min) / (max - min), y, 0));
    }

    private String indicator(boolean left) throws Exception {
        RangeSeekBar bar = activity.findViewById(R.id.RangeSeekBar);
        Object seekBar = left ? bar.getLeftSeekBar() : bar.getRightSeekBar();
        // The text above each thumb is kept only in a private field of the thumb object, so
        // reflection is the way to read it.
        Field text = seekBar.getClass().getDeclaredField("indicatorText");
        text.setAccessible(true);
        return (String) text.get(seekBar);
    }

    private int progressDrawable() throws Exception {
        Field field = RangeSeekBar.class.getDeclaredField("progressDrawableId");
        field.setAccessible(true);
        return (int) field.get(activity.findViewById(R.id.RangeSeekBar));
    }

    @Test
    public void confirmSendsTheNewLimitsInHalfDegrees() throws Exception {
        open(17, 30);
        assertEquals("20", indicator(true));
        assertEquals("28", indicator(false));
        assertEquals(R.drawable.range_control_seekbar_blue_progress_bg, progressDrawable());
        // The left weight is (26 − 17) / (30 − 26) = 2.25. This places the split of the two side
        // views at 26 °C on a 17–30 bar.
        assertEquals((26f - 17) / (30 - 26), ((LinearLayout.LayoutParams) activity.findViewById(R.id.leftView).getLayoutParams()).weight, 0.001);

        drag(28, 29.8f);
        drag(20, 26.3f);
        // Dragged values snap to half degrees: 26.3 becomes 26.5 and 29.8 becomes 30.
        assertEquals("26.5", indicator(true));
        assertEquals("30", indicator(false));
        assertEquals("the range is red from 26 °C on", R.drawable.range_control_seekbar_progress_bg, progressDrawable());
        activity.findViewById(R.id.layout_top_right_text).performClick();
        settle(activity);
        // The limits are written in half-degree units: 26.5 °C is 53 and 30 °C is 60. The same
        // values reach the app's current device.
        assertEquals(53, ac.b1.rangeControlDownLimit);
        assertEquals(60, ac.b1.rangeControlUpLimit);
        assertTrue(ac.b1.enableRangeControl);
        assertEquals(53, App.getInstance().getCurrentDevice().getB1().rangeControlDownLimit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inFahrenheitTheValuesAreWholeDegrees() throws Exception {
        ((DeviceStatus) ac.status).tempUnit = 1;
        requery();
        open(63, 86);
        assertEquals("68", indicator(true));
        assertEquals("82", indicator(false));
        // In Fahrenheit the value snaps to whole degrees, so 70.4 becomes 70.
        drag(68, 70.4f);
        assertEquals("70", indicator(true));
        activity.findViewById(R.id.layout_top_right_text).performClick();
        settle(activity);
        assertEquals("70 °F is 21 °C", 42, ac.b1.rangeControlDownLimit);
        assertEquals("82 °F is 28 °C", 56, ac.b1.rangeControlUpLimit);
    }

    @Test
    public void egyptAndUaeAccountsHaveTheFixedRange() {
        // The region is read with the user info, so requery() must run before the screen opens for
        // the fixed 20–28 °C range to apply.
        CloudStandIn.region = "EG";
        requery();
        open(20, 28);
        CharSequence[] ticks = tickTexts();
        assertEquals("20°C", ticks[0].toString());
        assertEquals("28°C", ticks[1].toString());
    }

    private CharSequence[] tickTexts() {
        try {
            Field field = RangeSeekBar.class.getDeclaredField("tickMarkTextArray");
            field.setAccessible(true);
            return (CharSequence[]) field.get(activity.findViewById(R.id.RangeSeekBar));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void limitsOutsideTheAllowedSpansShowTheTip() {
        open(17, 30);
        // Moving the upper thumb from 28 to 22 puts it below the 24–30 °C span allowed for the
        // upper limit.
        drag(28, 22);
        activity.findViewById(R.id.layout_top_right_text).performClick();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The lower limit must be within 17-28°C and the upper limit within 24-30°C.",
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        settle(activity);
        // The rejected limits are not sent: the upper limit stays 56, which is 28 °C, and the
        // screen stays open.
        assertEquals(56, ac.b1.rangeControlUpLimit);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWithChangesAsksToSave() {
        open(17, 30);
        drag(20, 22);
        activity.onBackPressed();
        // The negative button leaves without saving, so the lower limit stays at 40, which is 20
        // °C.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(activity);
        assertTrue(activity.isFinishing());
        assertEquals(40, ac.b1.rangeControlDownLimit);

        open(17, 30);
        drag(20, 22);
        activity.findViewById(R.id.layout_top_left).performClick();
        // The positive button saves the change before leaving, so 22 °C is written as 44.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertEquals(44, ac.b1.rangeControlDownLimit);
        assertTrue(activity.isFinishing());
    }
}
