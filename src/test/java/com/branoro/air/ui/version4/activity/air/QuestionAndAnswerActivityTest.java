/*
 * Opens the Q&A screen and checks its title, that the contact email string has been placed into
 * the text with no "%s" left unfilled, and that the back control is shown and finishes the
 * activity.
 */
package com.branoro.air.ui.version4.activity.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionAndAnswerActivityTest {

    @Test
    public void showsTitleAndTextWithEmailAndGoesBack() {
        QuestionAndAnswerActivity activity = Robolectric.setupActivity(QuestionAndAnswerActivity.class);
        assertEquals("Q&A", ((TextView) activity.findViewById(R.id.layout_top_title)).getText().toString());
        String content = ((TextView) activity.findViewById(R.id.content)).getText().toString();
        assertTrue(content, content.contains(activity.getString(R.string.contact_us_email)));
        assertTrue(!content.contains("%s"));
        View back = activity.findViewById(R.id.layout_top_left);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
