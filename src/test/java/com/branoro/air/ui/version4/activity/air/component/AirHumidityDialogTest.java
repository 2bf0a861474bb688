/*
 * Shows the humidity options dialog over a plain host activity and checks its option grid and
 * check box. Both report through the same listener, which appends each reported value to a list so
 * the test can compare the whole sequence. layout() runs a measure and layout pass on the dialog's
 * window, so the RecyclerView creates and binds its item views before they are counted or clicked.
 */
package com.branoro.air.ui.version4.activity.air.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AirHumidityDialogTest {

    private AirHumidityDialog show(boolean highGear, List<Integer> flags) {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The high-gear flag decides the number of options in the grid: 4 with it and 3 without.
        AirHumidityDialog dialog = new AirHumidityDialog.Builder(host).setHasHighGear(highGear).create();
        dialog.setOptionSelectedChangeListener(flags::add);
        dialog.show();
        layout(dialog);
        return dialog;
    }

    private static void layout(AirHumidityDialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        // The width is fixed at 1080 px and the height is at most 1000 px, which lets all options
        // be laid out as children at once.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
    }

    @Test
    public void aTapSelectsOneOptionAndReportsItsFlag() {
        List<Integer> flags = new ArrayList<>();
        AirHumidityDialog dialog = show(true, flags);
        RecyclerView grid = dialog.findViewById(R.id.recyclerView);
        assertEquals(4, grid.getChildCount());
        assertEquals("AI Control", Screens.text(grid.getChildAt(3), R.id.optionLabel));
        grid.getChildAt(1).performClick();
        // A layout pass after each tap rebinds the items, so the selected state read below
        // reflects the latest tap.
        layout(dialog);
        grid.getChildAt(3).performClick();
        layout(dialog);
        // Tapping the second and then the fourth option reports 60 and then 102, and only the last
        // tapped option stays selected.
        assertEquals(List.of(60, 102), flags);
        assertFalse(grid.getChildAt(1).isSelected());
        assertTrue(grid.getChildAt(3).isSelected());

        // The same list is passed on purpose; only the number of options in the new dialog is
        // checked.
        AirHumidityDialog threeOptions = show(false, flags);
        assertEquals(3, ((RecyclerView) threeOptions.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void theBoxReportsItsNewState() {
        List<Integer> flags = new ArrayList<>();
        AirHumidityDialog dialog = show(true, flags);
        CheckBox box = dialog.findViewById(R.id.CheckBox);
        box.performClick();
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
        // The box reports 1 when ticked and 0 when cleared, in the order of the clicks.
        assertEquals(List.of(1, 0), flags);
    }
}
