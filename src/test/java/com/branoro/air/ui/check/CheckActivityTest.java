package com.branoro.air.ui.check;

import static com.branoro.air.ui.Screens.current;
import static com.branoro.air.ui.Screens.findText;
import static com.branoro.air.ui.Screens.settle;
import static com.branoro.air.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.check.bean.GroupResponse;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.event.NetUnavailableEvent;
import com.branoro.air.ui.version4.activity.feedback.FeedBackActivity;
import com.branoro.stub.CloudStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {
    private CheckActivity activity;
    private StatusView statusView;

    @Before
    public void setUp() {
        current(CloudStandIn.AC_ID);
        activity = Robolectric.setupActivity(CheckActivity.class);
        settle(activity);
        // The StatusView is taken as the first child of the content container, and all four of its
        // views are reached through it.
        statusView = (StatusView) ((ViewGroup) activity.findViewById(R.id.contentContainer)).getChildAt(0);
    }

    /**
     * Taps the view and waits until the check leaves the scanning view.
     */
    private void check(View button) throws InterruptedException {
        check(button, () -> { });
    }

    /**
     * As check(button), with afterTap run once the group list has been asked for.
     */
    private void check(View button, Runnable afterTap) throws InterruptedException {
        button.performClick();
        afterTap.run();
        // Right after the tap, the view must already show "Scanning..." with status 0, before any
        // answer arrives.
        assertEquals(0, statusView.getCurrentStatus());
        assertEquals("Scanning...", ((TextView) statusView.getLoadingView().findViewById(R.id.statusText)).getText().toString());
        // Polls for up to 200 rounds of 50 ms, about 10 seconds, and idles the main looper each
        // time so the answer is delivered. If the status never leaves 0, the loop simply ends and
        // the caller's assertions fail.
        for (int i = 0; i < 200 && statusView.getCurrentStatus() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        settle(activity);
    }

    @Test
    public void theCheckShowsTheResult() throws Exception {
        assertEquals(-1, statusView.getCurrentStatus());
        check(statusView.getEmptyView().findViewById(R.id.checkBtn));
        View result = statusView.getCustomeView();
        assertEquals(404, statusView.getCurrentStatus());
        assertEquals("8", text(result, R.id.TestingNum));
        assertEquals("8", text(result, R.id.NormalNum));
        assertEquals("Great", text(result, R.id.statusText));
        assertEquals(View.GONE, result.findViewById(R.id.AbnormalLabel).getVisibility());

        // One fault on the appliance turns 8 normal items into 7 normal and 1 abnormal. The result
        // then reads "Oops" and the abnormal label becomes visible.
        CloudStandIn.appliance(CloudStandIn.AC_ID).faults.put("compressor", "E5");
        check(result.findViewById(R.id.retestBtn));
        assertEquals("8", text(result, R.id.TestingNum));
        assertEquals("7", text(result, R.id.NormalNum));
        assertEquals("1", text(result, R.id.AbnormalNum));
        assertEquals("Oops", text(result, R.id.statusText));
        assertEquals(View.VISIBLE, result.findViewById(R.id.AbnormalLabel).getVisibility());

        result.findViewById(R.id.detailText).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The details screen gets the whole group result as a serializable extra, and is built
        // from that same intent.
        GroupResponse response = (GroupResponse) details.getSerializableExtra(DeviceCheckDetailsActivity.DATA_KEY);
        DeviceCheckDetailsActivity detailsActivity = Robolectric.buildActivity(DeviceCheckDetailsActivity.class, details).setup().get();
        settle(detailsActivity);
        View list = detailsActivity.findViewById(R.id.device_check_detail_listview);
        assertNotNull(findText(list, "Abnormal (1)"));
        assertNotNull(findText(list, "Normal (7)"));
        assertNotNull(findText(list, "compressor"));
        assertNotNull(findText(list, "eeprom"));
        assertEquals(8, response.getNormalCount() + response.getFaultCount());
    }

    @Test
    public void aGroupThatDoesNotAnswerShowsTheErrorView() throws Exception {
        // Going offline in afterTap happens after the request is sent, so the failure comes from
        // the group not answering. It ends in the error view with the offline toast.
        check(statusView.getEmptyView().findViewById(R.id.checkBtn),
                () -> CloudStandIn.appliance(CloudStandIn.AC_ID).reachable = false);
        assertEquals(403, statusView.getCurrentStatus());
        assertEquals("the appliance is offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackAndTheReminder() {
        activity.findViewById(R.id.layout_top_right_icon).performClick();
        TextView tip = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text);
        // The reminder dialog's text must start with the first reminder string followed by a blank
        // line.
        assertTrue(tip.getText().toString().startsWith(activity.getString(R.string.check_remind_tip1) + "\n\n"));
        // The error view and the result view are clicked here without running a check, so their
        // feedback buttons are wired from the start.
        statusView.getErrorView().findViewById(R.id.feedbackBtnInError).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        statusView.getCustomeView().findViewById(R.id.feedbackBtn).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCloudErrorOrALostNetworkShowsTheErrorView() throws Exception {
        CloudStandIn.remove(CloudStandIn.AC_ID);
        check(statusView.getEmptyView().findViewById(R.id.checkBtn));
        assertEquals(403, statusView.getCurrentStatus());
        assertEquals("unknown appliance", ShadowToast.getTextOfLatestToast());

        // After reset, the retest button in the error view runs a full check again and reaches the
        // result.
        CloudStandIn.reset();
        check(statusView.getErrorView().findViewById(R.id.retestBtnInError));
        assertEquals(404, statusView.getCurrentStatus());

        // The status is asserted right after posting, so the screen must switch to the error view
        // and hide the result while the event is posted.
        EventBus.getDefault().post(new NetUnavailableEvent());
        assertEquals(403, statusView.getCurrentStatus());
        assertEquals(View.GONE, statusView.getCustomeView().getVisibility());
    }
}
