/*
 * Runs a device self-check screen. A status view switches among four layouts: the one with the
 * check button, a scanning layout, an error layout and a result layout. Buttons in those layouts
 * start a check or retest, open feedback, or open the detail list. A check goes through
 * CheckHelper.checkDevice with the current device's id. Its success callback fills the result
 * counts and switches to state 404, while a null result, an error or a network event switches to
 * 403. A layout-change listener calls checkStatus, so the scanning rotation starts and stops with
 * the state react last set.
 */
package com.branoro.air.ui.check;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.check.bean.GroupResponse;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.event.NetUnavailableEvent;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.feedback.FeedBackActivity;
import com.branoro.air.ui.version4.beans.Device;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckActivity extends JBaseActivity {

    private static final String TAG = "CheckActivity";

    private LinearLayout mContainer;
    private StatusView mStatusView;

    private TextView mScanningStatusTxt;
    private View mScanningView;

    private ImageView mResultStatusImg;
    private TextView mResultStatusTxt;
    private TextView mTestingNumTxt;
    private TextView mNormalNumTxt;
    private TextView mAbnormalNumTxt;
    private TextView mAbnormalLabelTxt;

    /**
     * Taken from App in loadData; startCheck reads its id for every check, so checks depend on a
     * current device being present.
     */
    private Device mDevice;
    /**
     * Last successful check result, assigned only in onSuccess and never cleared, so after a later
     * failed retest the detail link still opens the earlier result.
     */
    private GroupResponse mGroupResponse;

    @Override
    public int setLayout() {
        return R.layout.activity_check_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        // Without a current device there is nothing to check, so the screen is closed.
        if(mDevice == null) {
            finish();
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back_);
        initTitle(getResources().getString(R.string.check), getResources().getColor(R.color.black));
        initTopRight(true, 0, R.drawable.icon_error_black);
    }

    @Override
    public void initView() {
        mContainer = findViewById(R.id.contentContainer);

        // The views looked up below all come from these four layouts, and this activity is the
        // click listener for every button in them, dispatching by id in onClick.
        mStatusView = new StatusView(this);
        mStatusView.setEmptyView(R.layout.fragment_check_wizard_layout);
        mStatusView.setLoadingView(R.layout.fragment_check_scanning_layout);
        mStatusView.setErrorView(R.layout.fragment_check_net_error_layout);
        mStatusView.setCustomView(R.layout.fragment_check_scanned_layout);
        mStatusView.showAt(mContainer);

        mStatusView.getEmptyView().findViewById(R.id.checkBtn).setOnClickListener(this);
        mStatusView.getErrorView().findViewById(R.id.feedbackBtnInError).setOnClickListener(this);
        mStatusView.getErrorView().findViewById(R.id.retestBtnInError).setOnClickListener(this);
        mStatusView.getCustomeView().findViewById(R.id.feedbackBtn).setOnClickListener(this);
        mStatusView.getCustomeView().findViewById(R.id.retestBtn).setOnClickListener(this);

        TextView detailText = mStatusView.getCustomeView().findViewById(R.id.detailText);
        detailText.setOnClickListener(this);

        mScanningStatusTxt = mStatusView.getLoadingView().findViewById(R.id.statusText);
        mScanningView = mStatusView.getLoadingView().findViewById(R.id.scanImg);

        mResultStatusImg = mStatusView.getCustomeView().findViewById(R.id.statusImg);
        mResultStatusTxt = mStatusView.getCustomeView().findViewById(R.id.statusText);

        mTestingNumTxt = mStatusView.getCustomeView().findViewById(R.id.TestingNum);
        mNormalNumTxt = mStatusView.getCustomeView().findViewById(R.id.NormalNum);
        mAbnormalNumTxt = mStatusView.getCustomeView().findViewById(R.id.AbnormalNum);
        mAbnormalLabelTxt = mStatusView.getCustomeView().findViewById(R.id.AbnormalLabel);

        // The arrow is wrapped before tinting so DrawableCompat can apply the theme text color,
        // then placed at the end side of the details text.
        Drawable arrowDrawable = ContextCompat.getDrawable(this, R.drawable.icon_right_arrow_blue);
        arrowDrawable = DrawableCompat.wrap(arrowDrawable);
        DrawableCompat.setTint(arrowDrawable, ContextCompat.getColor(this, R.color.theme_text_color));
        detailText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowDrawable, null);

        mScanningStatusTxt.setText(String.format("%s...", getString(R.string.Scanning)));

        // react changes which layout is shown, which causes a layout pass; re-reading the status
        // here keeps the rotation in step with it. The listener can fire several times for one
        // state, so the start and stop helpers must tolerate repeated calls.
        mStatusView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                checkStatus();
            }
        });

        // Starts in state -1, the layout holding the check button; checkStatus stops any rotation
        // for it.
        mStatusView.react(-1);
    }

    /**
     * Clears any running animation first, so repeated calls from layout changes restart a single
     * rotation instead of stacking. The image turns 360 degrees about its own center every 2000 ms
     * and repeats without end (count -1) until cancelled.
     */
    private void startScanningAnimation() {
        if(mScanningView != null) {
            mScanningView.clearAnimation();

            RotateAnimation rotateAnimation = new RotateAnimation(
                    0f,
                    360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            mScanningView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Does nothing when no animation has been attached to the scan image.
     */
    private void stopScanningAnimation() {
        if(mScanningView != null && mScanningView.getAnimation() != null) {
            mScanningView.getAnimation().cancel();
        }
    }

    private void checkStatus() {
        int currentStatus = mStatusView.getCurrentStatus();
        // Only the scanning state (0) keeps the rotation running
        switch (currentStatus) {
            case -1: {
                stopScanningAnimation();
                break;
            }
            case 0: {
                startScanningAnimation();
                break;
            }
            // Result (404), error (403) and state 1 stop the rotation and then fall through into
            // default, which adds nothing.
            case 1:
            case 403:
            case 404:{
                stopScanningAnimation();
            }
            default: {

                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, before the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_top_right_icon: {
                showTipDialog();
                break;
            }
            // The check button and both retest buttons run the same check, which first switches
            // the view back to the scanning state.
            case R.id.checkBtn:
            case R.id.retestBtnInError:
            case R.id.retestBtn: {
                startCheck();
                break;
            }
            // Opens the details only once a check has succeeded; before that the tap does nothing.
            // The result travels under DATA_KEY, which the details screen reads back as a
            // serializable GroupResponse.
            case R.id.detailText: {
                if(mGroupResponse != null) {
                    Intent intent = new Intent(this, DeviceCheckDetailsActivity.class);
                    intent.putExtra(DeviceCheckDetailsActivity.DATA_KEY, mGroupResponse);
                    navigate(intent);
                }
                break;
            }
            case R.id.feedbackBtnInError:
            case R.id.feedbackBtn: {
                navigate(FeedBackActivity.class);
                break;
            }
        }
    }

    private void showTipDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.fragment_check_remind_dialog_layout, null);
        TextView textView = contentView.findViewById(R.id.text);
        // The two reminder tips are joined with a blank line between them.
        textView.setText(String.format("%s\n\n%s", getString(R.string.check_remind_tip1), getString(R.string.check_remind_tip2)));

        // The single confirm button only dismisses the dialog.
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.reminder))
                .setContentView(contentView)
                .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void startCheck() {
        // State 0 is set before the request, which starts the rotation through checkStatus.
        mStatusView.react(0);
        CheckHelper.checkDevice(mDevice.getDeviceId(), new CheckHelper.CheckDeviceListener() {
            @Override
            public void onSuccess(GroupResponse result) {
                // A null result is handled like an error and shows state 403.
                if(result != null) {
                    mGroupResponse = result;
                    // Tested total is normal plus fault. With 5 normal and 2 fault the screen
                    // shows 7, 5 and 2 and keeps the abnormal row with the error icon and Oops.
                    // With 0 fault the abnormal label and number are hidden and Great is shown.
                    mTestingNumTxt.setText(String.valueOf(result.getNormalCount() + result.getFaultCount()));
                    mNormalNumTxt.setText(String.valueOf(result.getNormalCount()));
                    mAbnormalNumTxt.setText(String.valueOf(result.getFaultCount()));
                    if(result.getFaultCount() == 0) {
                        mAbnormalLabelTxt.setVisibility(View.GONE);
                        mAbnormalNumTxt.setVisibility(View.GONE);
                        mResultStatusImg.setImageResource(R.drawable.icon_check_status_done);
                        mResultStatusTxt.setText(getString(R.string.Great));
                    } else {
                        mAbnormalLabelTxt.setVisibility(View.VISIBLE);
                        mAbnormalNumTxt.setVisibility(View.VISIBLE);
                        mResultStatusImg.setImageResource(R.drawable.icon_check_status_error);
                        mResultStatusTxt.setText(getString(R.string.Oops));
                    }

                    // All fields are filled before switching to 404, so the result layout appears
                    // already populated.
                    mStatusView.react(404);
                } else {
                    mStatusView.react(403);
                }
            }

            @Override
            public void onError(String msg) {
                // The message is shown as a toast while the error layout replaces the scanning
                // one.
                postShowToast(msg);
                mStatusView.react(403);
            }
        });
    }

    /**
     * EventBus delivers this on the main thread. Any such event switches to the error state, even
     * during a running check or after a result. The mStatusView check covers events that arrive
     * before initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNetworkAvailableEvent(NetUnavailableEvent event) {
        if(event != null && mStatusView != null) {
            mStatusView.react(403);
        }
    }
}
