/*
 * Shows and controls one thermostat from the app's device list: the device is picked by an intent
 * index, and its status, an NATCModel, drives a ring view, two setpoint views, the mode, fan,
 * quick change and notification rows. loadData must find a device whose status is an NATCModel
 * before initView runs, because initView reads the model and registers this activity as the
 * device's status listener. When the user edits a setpoint, the model is updated locally at once
 * and a handler message is posted after 200 ms; changeTemperature then sends the value and
 * syncData writes the model back to the device and calls refresh. Tapping a setpoint view or the
 * ring links that view to the ring and makes the ring draggable. A 5 second timer, or any touch
 * outside the three views, makes the ring undraggable again. The mode and quick change dialogs
 * change the model, send a control command and then call the same syncData and refresh path.
 */
package com.branoro.air.ui.zone.northamerica;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.icheck.ICheckActivity;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.component.NATCModeBottomDialog;
import com.branoro.air.ui.zone.northamerica.dehum.NATCDehumidificationActivity;
import com.branoro.air.ui.zone.northamerica.component.NATCQuickChangeBottomDialog;
import com.branoro.air.ui.zone.northamerica.event.UpdateQuickChangeStatusEvent;
import com.branoro.air.ui.zone.northamerica.menu.NATCMenuActivity;
import com.branoro.air.ui.zone.northamerica.presets.NATCComfortPresetsListActivity;
import com.branoro.air.ui.zone.northamerica.schedule.NATCScheduleListActivity;
import com.branoro.air.ui.zone.northamerica.vacation.NATCVacationListActivity;
import com.branoro.air.ui.zone.northamerica.view.NATCCirqueProgressView;
import com.branoro.air.ui.zone.northamerica.view.NATCTemperatureView;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with mDevice as an OnStatusChangeListener in initView and removed in onDestroy, so
 * device updates reach onStatusChange while the screen exists.
 */
public class NATCMainActivity extends JBaseActivity implements OnStatusChangeListener {
    private static final String TAG = NATCMainActivity.class.getSimpleName();
    /**
     * Set as view tags on the left and right setpoint views. The listeners and changeTemperature
     * compare the expanded view's tag with LEFT_TAG to tell which side is active, so the two
     * strings must differ.
     */
    private final String LEFT_TAG = "Left";
    private final String RIGHT_TAG = "Right";

    /**
     * The what value of the delayed handler message that makes handleMsg call changeTemperature.
     */
    private final int MSG_TEMPERATURE_CHANGE = 0;

    /**
     * Taken from App's device list in loadData and also stored as App's current device until
     * onDestroy clears it.
     */
    private Device mDevice;
    /**
     * Replaced by every NATCModel that arrives in onStatusChange, so listeners and dialogs always
     * act on the latest status object.
     */
    private NATCModel mNATCModel;

    private NATCCirqueProgressView mCirqueProgressView;
    private NATCTemperatureView mLeftTempView;
    private NATCTemperatureView mRightTempView;
    /**
     * Screen-coordinate bounds rebuilt by updateTempViewRect on each ACTION_DOWN and used only in
     * dispatchTouchEvent.
     */
    private Rect mCirqueProgressViewRect;
    private Rect mLeftTempViewRect;
    private Rect mRightTempViewRect;
    /**
     * Makes the ring undraggable again after 5 seconds without input. It is null when no timer is
     * running, and onChange cancels it while the ring is being dragged.
     */
    private CountDownTimer mExpandStatusCountDownTimer;
    /**
     * The setpoint view linked to the ring. It is only replaced when a view is expanded, and
     * closeAllExpand leaves it set, so changeTemperature sends the value of the last expanded
     * view.
     */
    private NATCTemperatureView mCacheExpandedTempView;

    private TextView mModeLabelTxt;
    private MaskFrameLayout mModeMask;
    private TextView mModeTxt;
    private ImageView mModeImg;
    private NATCModeBottomDialog mNATCModeBottomDialog;

    private MaskFrameLayout mQuickChangeMask;
    private TextView mQuickChangeStatusTxt;
    private NATCQuickChangeBottomDialog mQuickChangeBottomDialog;

    private View mFanDivider;
    private TextView mFanStatusTxt;

    private View mNotificationLayout;
    private TextView mNotificationTxt;
    private ImageView mNotificationImg;

    private Dialog mRefrigerantErrorDialog;

    /**
     * The unit read in loadData; updateTempViewGroup compares it with the model's current unit to
     * pass hasUnitConvert to setupData.
     */
    private boolean mLastUnitIsCelsiusUnit = false;
    /**
     * The three notification flags are cleared in onResume, so a closed banner shows again after
     * the screen returns to the foreground.
     */
    private boolean mHasCloseErrorNotificationOnce = false;
    private boolean mHasCloseVacationNotificationOnce = false;
    private boolean mHasCloseScheduleNotificationOnce = false;
    /**
     * Unlike the notification flags, this one is never reset, so once the refrigerant error dialog
     * is dismissed with its button it stays hidden for the life of this activity.
     */
    private boolean mHasCloseRefrigerantErrorDialogOnce = false;
    /**
     * While true, both temperature-change listeners return before posting the delayed send.
     * onChange sets it during a drag, and onChangeEnd clears it before pushing the final value.
     */
    private volatile boolean mCirqueProgressControlling = false;

    @Override
    public void loadData() {
        // Without the index extra there is no device to show, so the screen closes at once.
        if (getIntent() == null || getIntent().getExtras() == null
                || !getIntent().getExtras().containsKey("DEVICE_INDEX_KEY")) {
            finish();
            return;
        }
        // The default 0 is never used, because the key was checked above.
        int index = getIntent().getIntExtra("DEVICE_INDEX_KEY", 0);
        printLog("index=" + index);
        try {
            // An index past the end of the list leaves mDevice null, and the check at the end of
            // the method then finishes the activity.
            if (index < App.getInstance().getDeviceList().size()) {
                mDevice = App.getInstance().getDeviceList().get(index);
                App.getInstance().setCurrentDevice(mDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDevice != null) {
            // Also publishes the appliance info through the shared Content.currDevice field for
            // code that reads it there.
            Content.currDevice = mDevice.getApplianceInfo();
            App.getInstance().setCurrentDevice(mDevice);
            // Only an NATCModel status is accepted; any other status leaves mNATCModel null and
            // the screen finishes.
            if (mDevice.getStatus() != null && mDevice.getStatus() instanceof NATCModel) {
                mNATCModel = (NATCModel) mDevice.getStatus();
                mLastUnitIsCelsiusUnit = mNATCModel.isCelsiusUnit();
            }
            printLog(mDevice.toString());
        }
        // finish() does not stop later lifecycle calls, which is why onResume and refresh check
        // for a null device or model again.
        if (mDevice == null || mNATCModel == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration from initView so the device no longer calls back into a
        // destroyed activity.
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
        App.getInstance().setCurrentDevice(null);
        // Cancelling the timer keeps its onFinish from calling closeAllExpand on views of a
        // destroyed screen.
        if (mExpandStatusCountDownTimer != null) {
            mExpandStatusCountDownTimer.cancel();
            mExpandStatusCountDownTimer = null;
        }
    }

    @Override
    public void initBar() {
        // The status bar and the action bar get the same background colour so the top of the
        // screen reads as one band.
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.grey_color_FFF0F6FF));
        initBarHeight(0);
        ((RelativeLayout) findViewById(R.id.action_bar)).setBackgroundColor(ResourseUtils.getColor(this, R.color.grey_color_FFF0F6FF));
        initTopLeft(true, R.drawable.icon_back_);
        initTopRight(true, 0, R.drawable.icon_dm_more);
        // The title starts as the device name; a later UpdateDeviceNameEvent replaces it through
        // onReceiveEvent.
        if (mDevice != null) {
            initTitle(mDevice.getName(), ResourseUtils.getColor(this, R.color.black));
        }
    }

    @Override
    public void initView() {
        mCirqueProgressView = (NATCCirqueProgressView) findViewById(R.id.circularView);

        // Both frames send clicks to this activity's onClick, which opens the mode dialog or the
        // quick change dialog.
        mModeMask = (MaskFrameLayout) findViewById(R.id.modeMaskFrameLayout);
        mQuickChangeMask = (MaskFrameLayout) findViewById(R.id.quickChangeMaskFrameLayout);

        mModeMask.setOnClickListener(this);
        // The radius is converted from 12 dp so the semi-transparent layer matches the rounded
        // card on any density.
        mModeMask.setSemiTransparentViewRadius((int) UnitHelper.dp2px(mContext, 12));
        mModeMask.setMaskColorRes(R.color.transparent_color_80FFFFFF);
        // Taps that land on the mask, while it is shown, go to this listener, which does nothing.
        mModeMask.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mQuickChangeMask.setOnClickListener(this);

        findViewById(R.id.scheduleLayout).setOnClickListener(this);
        findViewById(R.id.fanLayout).setOnClickListener(this);
        findViewById(R.id.presetsLayout).setOnClickListener(this);
        findViewById(R.id.vacationLayout).setOnClickListener(this);
        findViewById(R.id.dehumidificationLayout).setOnClickListener(this);

        mLeftTempView = (NATCTemperatureView) findViewById(R.id.leftTempView);
        mRightTempView = (NATCTemperatureView) findViewById(R.id.rightTempView);

        // The ring stays undraggable until a setpoint view is expanded through
        // setTempExpandStatus.
        mCirqueProgressView.setEnableDrag(false);

        // A tap on the ring expands the visible setpoint view, left first; a tap on the ring's
        // empty area collapses everything.
        mCirqueProgressView.setOnCirqueClickListener(new NATCCirqueProgressView.OnCirqueClickListener() {
            @Override
            public void onClick() {
                setTempExpandStatus();
            }

            @Override
            public void onEmptyAreaClick() {
                closeAllExpand();
            }
        });
        mCirqueProgressView.setOnCirqueProgressChangeListener(new NATCCirqueProgressView.OnCirqueProgressChangeListener() {
            @Override
            public boolean onChangeBefore() {
                // Returning true lets every drag go ahead without a check.
                return true;
            }

            @Override
            public void onChange(int min, int max,
                                 int progress) {
                // Turns ring progress into a temperature. With half points each degree spans two
                // steps, so min 16 and progress 23 give 16 + 7 / 2 = 19.5; without half points
                // progress 23 gives 23.
                float value = min + ((progress - min) / (mNATCModel.isHaveHalfPoint() ? 2f : 1f));
                if (mCacheExpandedTempView != null) {
                    // The flag is set before the value is pushed, so the setpoint listener updates
                    // the model and the other side but posts no send during the drag.
                    mCirqueProgressControlling = true;
                    mCacheExpandedTempView.setupTempValue(value, true);
                }
                // Stops the collapse timer so the ring does not turn undraggable in the middle of
                // a drag.
                if (mExpandStatusCountDownTimer != null) {
                    mExpandStatusCountDownTimer.cancel();
                    mExpandStatusCountDownTimer = null;
                }
            }

            @Override
            public void onChangeEnd(int min, int max,
                                    int progress) {
                float value = min + ((progress - min) / (mNATCModel.isHaveHalfPoint() ? 2f : 1f));
                if (mCacheExpandedTempView != null) {
                    // The flag is cleared first, so pushing the final value lets the listener post
                    // the delayed send.
                    mCirqueProgressControlling = false;
                    mCacheExpandedTempView.setupTempValue(value, true);
                }
                // After the drag ends, the ring stays draggable for another 5 seconds.
                resetCountDownTimer();
                mCirqueProgressControlling = false;
            }
        });
        mLeftTempView.setTag(LEFT_TAG);
        // Any expand request first collapses both sides, so only one setpoint view is linked to
        // the ring at a time.
        mLeftTempView.setExpandStatusListener(new NATCTemperatureView.ExpandStatusListener() {
            @Override
            public void onExpand(boolean enable) {
                closeAllExpand();
                setTempExpandStatus(true, enable);
            }
        });
        mRightTempView.setTag(RIGHT_TAG);
        mRightTempView.setExpandStatusListener(new NATCTemperatureView.ExpandStatusListener() {
            @Override
            public void onExpand(boolean enable) {
                closeAllExpand();
                setTempExpandStatus(false, enable);
            }
        });

        // The left view holds the cool setpoint in dual zone. Each change is saved to the model
        // without being sent; the ring and the right view are then kept in step before the delayed
        // send is posted.
        NATCTemperatureView.TemperatureChangeListener leftTempChangeListener = new NATCTemperatureView.TemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float currentValue, boolean isMax,
                                            boolean isMin) {
                // Local model update only. The device is told later, by changeTemperature, through
                // controlTempSet.
                mNATCModel.setTempSet(true, currentValue);
                if (mCacheExpandedTempView != null) {
                    float expandedValue = mCacheExpandedTempView.getCurrentTemp();
                    String expandedTag = (String) mCacheExpandedTempView.getTag();
                    if (mNATCModel.isDualTempZone()) {
                        if (LEFT_TAG.equals(expandedTag)) {
                            // The ring follows the value only when the left view is the expanded
                            // one.
                            mCirqueProgressView.setProgress(NATCModel.getSetTempInt(expandedValue), false);
                            if (mRightTempView.getVisibility() == View.VISIBLE
                                    && (expandedValue - mRightTempView.getCurrentTemp()) < mNATCModel.getDeadBand()) {
                                mRightTempView.setupTempValue(expandedValue - mNATCModel.getDeadBand(), true);
                            }
                        } else {
                            // The same rule from the heat side. With dead band 2, heat 75 and cool
                            // 76, cool is raised to 77.
                            if (mLeftTempView.getVisibility() == View.VISIBLE
                                    && (mLeftTempView.getCurrentTemp() - expandedValue) < mNATCModel.getDeadBand()) {
                                mLeftTempView.setupTempValue(expandedValue + mNATCModel.getDeadBand(), true);
                            }
                        }
                    } else {
                        // In single zone there is no second setpoint to keep apart, so only the
                        // ring is updated.
                        mCirqueProgressView.setProgress(NATCModel.getSetTempInt(expandedValue), false);
                    }
                }
                if (mCirqueProgressControlling) {
                    return;
                }
                // Debounce: each change removes the pending message and posts a new one, so a
                // burst of changes less than 200 ms apart ends in one send of the latest value.
                getHandler().removeMessages(MSG_TEMPERATURE_CHANGE);
                getHandler().sendEmptyMessageDelayed(MSG_TEMPERATURE_CHANGE, 200);
            }
        };
        // Mirrors the left listener for the heat view. The ring is updated here only when the
        // right view is the expanded one, while the dead-band rule still applies to whichever side
        // is expanded.
        NATCTemperatureView.TemperatureChangeListener rightTempChangeListener = new NATCTemperatureView.TemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float currentValue, boolean isMax,
                                            boolean isMin) {
                // false picks the heat side of the model, matching the true passed by the left
                // listener for cool.
                mNATCModel.setTempSet(false, currentValue);
                if (mCacheExpandedTempView != null) {
                    float expandedValue = mCacheExpandedTempView.getCurrentTemp();
                    String expandedTag = (String) mCacheExpandedTempView.getTag();
                    if (mNATCModel.isDualTempZone()) {
                        if (LEFT_TAG.equals(expandedTag)) {
                            if (mRightTempView.getVisibility() == View.VISIBLE
                                    && (expandedValue - mRightTempView.getCurrentTemp()) < mNATCModel.getDeadBand()) {
                                mRightTempView.setupTempValue(expandedValue - mNATCModel.getDeadBand(), true);
                            }
                        } else {
                            mCirqueProgressView.setProgress(NATCModel.getSetTempInt(expandedValue), false);
                            if (mLeftTempView.getVisibility() == View.VISIBLE
                                    && (mLeftTempView.getCurrentTemp() - expandedValue) < mNATCModel.getDeadBand()) {
                                mLeftTempView.setupTempValue(expandedValue + mNATCModel.getDeadBand(), true);
                            }
                        }
                    } else {
                        mCirqueProgressView.setProgress(NATCModel.getSetTempInt(expandedValue), false);
                    }
                }
                if (mCirqueProgressControlling) {
                    return;
                }
                getHandler().removeMessages(MSG_TEMPERATURE_CHANGE);
                getHandler().sendEmptyMessageDelayed(MSG_TEMPERATURE_CHANGE, 200);
            }
        };

        // Shared by both views: each plus or minus tap restarts the 5 second window before the
        // ring becomes undraggable.
        NATCTemperatureView.AddAndReduceClickListener addAndReduceClickListener = new NATCTemperatureView.AddAndReduceClickListener() {
            @Override
            public void onClicked() {
                resetCountDownTimer();
            }
        };
        mLeftTempView.setTemperatureChangeListener(leftTempChangeListener);
        mRightTempView.setTemperatureChangeListener(rightTempChangeListener);

        mLeftTempView.setAddAndReduceClickListener(addAndReduceClickListener);
        mRightTempView.setAddAndReduceClickListener(addAndReduceClickListener);

        mModeLabelTxt = (TextView) findViewById(R.id.modeText);
        mModeTxt = (TextView) findViewById(R.id.mode);
        mModeImg = (ImageView) findViewById(R.id.modeIcon);

        mQuickChangeStatusTxt = (TextView) findViewById(R.id.quickChangeStatus);

        mFanDivider = findViewById(R.id.fanDivider);
        mFanStatusTxt = (TextView) findViewById(R.id.fanStatus);

        mNotificationLayout = findViewById(R.id.notificationLayout);
        mNotificationTxt = (TextView) findViewById(R.id.tipTxt);
        mNotificationImg = (ImageView) findViewById(R.id.tipIcon);

        new ViewShapeUtil.Builder(this)
                .setStrokeColor(ResourseUtils.getColor(this, R.color.grey_color_FF979797), 1)
                .setRadius(23).show(mNotificationLayout);

        // Reads mNATCModel without a null check, so this depends on loadData having found a valid
        // model.
        findViewById(R.id.fanLayout).setVisibility(mNATCModel.isEnableFanMode() ? View.VISIBLE : View.GONE);

        if (mDevice != null) {
            // From here on, device status changes arrive in onStatusChange and may trigger
            // refresh.
            mDevice.addStatusChangeListener(this);
        }
    }

    /**
     * Sends the expanded view's value for its side, left meaning the cool side, then saves the
     * model to the device and redraws. If no view was ever expanded, nothing is sent.
     */
    private void changeTemperature() {
        if (mCacheExpandedTempView != null) {
            float expandedValue = mCacheExpandedTempView.getCurrentTemp();
            String expandedTag = (String) mCacheExpandedTempView.getTag();
            mNATCModel.controlTempSet(LEFT_TAG.equals(expandedTag), expandedValue);
            syncData();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Only the debounced temperature message is handled here; other messages go only to the
        // base class.
        switch (msg.what) {
            case MSG_TEMPERATURE_CHANGE:
                changeTemperature();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusChange(DeviceBean status) {
        // The model reference is swapped even when no redraw is asked for, so the next user action
        // works on the new status.
        if (status != null && status instanceof NATCModel) {
            mNATCModel = (NATCModel) status;
            if (mNATCModel != null
                    && mNATCModel.isNeedUpdateUI()) {
                refresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not return here, and refresh is still called; refresh returns early when
        // the model is null.
        if (mDevice == null || mNATCModel == null) {
            finish();
        }
        // Clearing the three flags lets closed banners show again on each resume, in the order
        // error, vacation, schedule.
        mHasCloseErrorNotificationOnce = false;
        mHasCloseVacationNotificationOnce = false;
        mHasCloseScheduleNotificationOnce = false;
        refresh();
    }

    private void updateTempViewRect() {
        // Returns only when all three views are null. Its caller already requires all three to be
        // non-null.
        if (mCirqueProgressView == null && mLeftTempView == null && mRightTempView == null) {
            return;
        }
        mLeftTempViewRect = new Rect();
        mRightTempViewRect = new Rect();
        mCirqueProgressViewRect = new Rect();
        int location[] = new int[2];
        mLeftTempView.getLocationOnScreen(location);
        // Each rect is built from the view's screen position plus its current width and height, so
        // it has to be rebuilt after layout changes; that is why it runs on every touch down.
        mLeftTempViewRect = new Rect(location[0], location[1], location[0] + mLeftTempView.getWidth(), location[1] + mLeftTempView.getHeight());
        mRightTempView.getLocationOnScreen(location);
        mRightTempViewRect = new Rect(location[0], location[1], location[0] + mRightTempView.getWidth(), location[1] + mRightTempView.getHeight());
        mCirqueProgressView.getLocationOnScreen(location);
        // The ring's hit area is widened by 5 dp on the left and right, 20 dp at the top and 10 dp
        // at the bottom, so touches just outside the ring do not collapse it.
        mCirqueProgressViewRect = new Rect(location[0] - (int) UnitHelper.dp2px(this, 5),
                location[1] - (int) UnitHelper.dp2px(this, 20),
                location[0] + mCirqueProgressView.getWidth() + (int) UnitHelper.dp2px(this, 5),
                location[1] + mCirqueProgressView.getHeight() + (int) UnitHelper.dp2px(this, 10));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, so a drag that moves outside the views does not
        // collapse them halfway.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCirqueProgressView != null && mLeftTempView != null && mRightTempView != null) {
                float currentX = ev.getX(), currentY = ev.getY();
                updateTempViewRect();
                L.d(TAG, "dispatchTouchEvent mCirqueProgressViewRect: " + mCirqueProgressViewRect.toString());
                L.d(TAG, "dispatchTouchEvent mLeftTempViewRect: " + mLeftTempViewRect.toString());
                L.d(TAG, "dispatchTouchEvent mRightTempViewRect: " + mRightTempViewRect.toString());
                boolean isInCirqueView = mCirqueProgressViewRect.contains((int) currentX, (int) currentY);
                boolean isInLeftTempView = mLeftTempViewRect.contains((int) currentX, (int) currentY);
                boolean isInRightTempView = mRightTempViewRect.contains((int) currentX, (int) currentY);
                L.d(TAG, "dispatchTouchEvent isInCirqueView:" + isInCirqueView);
                L.d(TAG, "dispatchTouchEvent isInLeftTempView:" + isInLeftTempView);
                L.d(TAG, "dispatchTouchEvent isInRightTempView:" + isInRightTempView);
                // A touch outside the ring and both setpoint views collapses them. The event still
                // goes to super below, so the touched control works as usual.
                if (!isInCirqueView && !isInLeftTempView && !isInRightTempView) {
                    closeAllExpand();
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private void setTempExpandStatus() {
        if (mLeftTempView != null && mRightTempView != null && mCirqueProgressView != null) {
            // The left view wins when both are visible. When power is off, both views are hidden
            // and a tap on the ring does nothing.
            if (mLeftTempView.getVisibility() == View.VISIBLE) {
                setTempExpandStatus(true, true);
            } else if (mRightTempView.getVisibility() == View.VISIBLE) {
                setTempExpandStatus(false, true);
            }
        }
    }

    private void closeAllExpand() {
        if (mLeftTempView != null && mRightTempView != null && mCirqueProgressView != null) {
            // Collapses both views and makes the ring undraggable. The timer and
            // mCacheExpandedTempView are left as they are.
            mLeftTempView.setEnableExpand(false, false);
            mRightTempView.setEnableExpand(false, false);
            mCirqueProgressView.setEnableDrag(false);
        }
    }

    /**
     * With enable false, only dragging is switched off. With enable true, the chosen view becomes
     * mCacheExpandedTempView and the ring is set up for it. In auto mode the thumb colour follows
     * the side: blue for the left (cool) view and red for the right (heat) view in dual zone,
     * blue and red in single zone. Other modes get their thumb colour in updateTempViewGroup.
     */
    private void setTempExpandStatus(boolean isLeft, boolean enable) {
        if (mCirqueProgressView != null) {
            mCirqueProgressView.setEnableDrag(enable);
            if (enable) {
                mCacheExpandedTempView = isLeft ? mLeftTempView : mRightTempView;
            } else {
                return;
            }

            // Stops before the ring is set up when the chosen view or the model is missing.
            if (mCacheExpandedTempView == null || mNATCModel == null) {
                return;
            }
            if (mNATCModel.getModeIndex() == NATCConstant.MODE_AUTO_INDEX) {
                if (mNATCModel.isDualTempZone()) {
                    if (isLeft) {
                        mCirqueProgressView.setDragThumbColor(NATCCirqueProgressView.BLUE_INDEX);
                    } else {
                        mCirqueProgressView.setDragThumbColor(NATCCirqueProgressView.RED_INDEX);
                    }
                } else {
                    mCirqueProgressView.setDragThumbColor(NATCCirqueProgressView.BLUE_AND_RED_INDEX);
                }
            }
            // Only the chosen view is expanded here; the caller has already collapsed the other
            // one.
            mCacheExpandedTempView.setEnableExpand(true, false);
            // with half points every degree spans two progress steps
            mCirqueProgressView.setProgressRange(
                    mCacheExpandedTempView.getMinTemp(),
                    mCacheExpandedTempView.getMinTemp() + (
                            (mCacheExpandedTempView.getMaxTemp() - mCacheExpandedTempView.getMinTemp()) * (mNATCModel.isHaveHalfPoint() ? 2 : 1)
                    )
            );
            // The current value is turned into ring progress in the opposite way to onChange. With
            // min 16, max 30 and half points the range is 16 to 44, and a current 19.5 becomes 16
            // + round(3.5 * 2) = 23.
            if (mNATCModel.isHaveHalfPoint()) {
                mCirqueProgressView.setProgress(mCacheExpandedTempView.getMinTemp() + Math.round((mCacheExpandedTempView.getCurrentTemp() - mCacheExpandedTempView.getMinTemp()) * 2), false);
            } else {
                mCirqueProgressView.setProgress(NATCModel.getSetTempInt(mCacheExpandedTempView.getCurrentTemp()), false);
            }
            mCirqueProgressView.resetLastQuadrant();
            // Each expansion starts a fresh 5 second window before the ring becomes undraggable
            // again.
            resetCountDownTimer();
        }
    }

    private void resetCountDownTimer() {
        // Any running timer is cancelled first, so only one countdown is ever pending.
        if (mExpandStatusCountDownTimer != null) {
            mExpandStatusCountDownTimer.cancel();
        }
        mExpandStatusCountDownTimer = null;
        // Runs 5 seconds in total with 1 second ticks; the ticks do nothing and only onFinish
        // acts.
        mExpandStatusCountDownTimer = new CountDownTimer(5 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Makes the ring undraggable again after 5 seconds without a restart from
                // expansion, a plus or minus tap or the end of a drag.
                closeAllExpand();
            }
        };
        mExpandStatusCountDownTimer.start();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Also reached from onResume after a failed load, where there is no model to draw.
        if (mNATCModel == null) {
            return;
        }
        L.d(TAG, mNATCModel.toString());
        updateTempViewGroup();
        updateFanStatus();
        updateNotificationStatus();
        updateQuickChangeStatus();
        // Runs on every refresh. The dialog is built again unless it is showing now or was
        // dismissed with its button. It is given the current error code, and the returned dialog
        // is kept for the check next time.
        if (!mHasCloseRefrigerantErrorDialogOnce
                && (mRefrigerantErrorDialog == null || !mRefrigerantErrorDialog.isShowing())) {
            mRefrigerantErrorDialog = NATCDialogUtil.showRefrigerantErrorDialog(
                    mNATCModel.getErrorCode(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The button click is the only thing that sets this flag; it is never
                            // cleared in this class.
                            mHasCloseRefrigerantErrorDialogOnce = true;
                        }
                    }
            );
        }
    }

    private void updateTempViewGroup() {
        // True whenever the model's unit differs from the unit read at load time; the setpoint
        // views receive it through setupData.
        boolean hasUnitConvert = mLastUnitIsCelsiusUnit != mNATCModel.isCelsiusUnit();

        boolean hasRightTemp = false, hasLeftTemp = false;
        // Dual zone, auto mode: left shows cool and right shows heat, each with its own auto
        // range. Cool uses only the left view; heat and emergency heat use only the right. Any
        // other mode shows neither.
        if (mNATCModel.isDualTempZone()) {
            switch (mNATCModel.getModeIndex()) {
                case NATCConstant.MODE_AUTO_INDEX:
                    hasLeftTemp = true;
                    hasRightTemp = true;
                    mLeftTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_COOL);
                    mRightTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_HEAT);
                    mLeftTempView.setupData(mNATCModel.getCoolTempSet(),
                            mNATCModel.isCelsiusUnit(),
                            mNATCModel.isHaveHalfPoint(),
                            mNATCModel.getAutoCoolMin(),
                            mNATCModel.getAutoCoolMax(),
                            hasUnitConvert);
                    mRightTempView.setupData(mNATCModel.getHeatTempSet(),
                            mNATCModel.isCelsiusUnit(),
                            mNATCModel.isHaveHalfPoint(),
                            mNATCModel.getAutoHeatMin(),
                            mNATCModel.getAutoHeatMax(),
                            hasUnitConvert);
                    break;
                case NATCConstant.MODE_COOL_INDEX:
                    hasLeftTemp = true;
                    mLeftTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_COOL);
                    mLeftTempView.setupData(mNATCModel.getCoolTempSet(),
                            mNATCModel.isCelsiusUnit(),
                            mNATCModel.isHaveHalfPoint(),
                            mNATCModel.getCoolMin(),
                            mNATCModel.getCoolMax(),
                            hasUnitConvert);
                    break;
                case NATCConstant.MODE_HEAT_INDEX:
                case NATCConstant.MODE_EMERGENCY_INDEX:
                    hasRightTemp = true;
                    mRightTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_HEAT);
                    mRightTempView.setupData(mNATCModel.getHeatTempSet(),
                            mNATCModel.isCelsiusUnit(),
                            mNATCModel.isHaveHalfPoint(),
                            mNATCModel.getHeatMin(),
                            mNATCModel.getHeatMax(),
                            hasUnitConvert);
                    break;
                default:
                    break;
            }
        } else {
            // Single zone: auto mode uses the left view in auto style fed with the heat setpoint
            // and the auto range. Heat and emergency heat use the right view, and cool uses the
            // left.
            switch (mNATCModel.getModeIndex()) {
                case NATCConstant.MODE_AUTO_INDEX:
                    hasLeftTemp = true;
                    mLeftTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_AUTO);
                    mLeftTempView.setupData(mNATCModel.getHeatTempSet(),
                            mNATCModel.isCelsiusUnit(),
                            mNATCModel.isHaveHalfPoint(),
                            mNATCModel.getAutoMin(),
                            mNATCModel.getAutoMax(),
                            hasUnitConvert);
                    break;
                case NATCConstant.MODE_HEAT_INDEX:
                case NATCConstant.MODE_EMERGENCY_INDEX:
                    hasRightTemp = true;
                    mRightTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_HEAT);
                    mRightTempView.setupData(mNATCModel.getHeatTempSet(),
                            mNATCModel.isCelsiusUnit(),
                            mNATCModel.isHaveHalfPoint(),
                            mNATCModel.getHeatMin(),
                            mNATCModel.getHeatMax(),
                            hasUnitConvert);
                    break;
                case NATCConstant.MODE_COOL_INDEX:
                    hasLeftTemp = true;
                    mLeftTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_COOL);
                    mLeftTempView.setupData(mNATCModel.getHeatTempSet(),
                            mNATCModel.isCelsiusUnit(),
                            mNATCModel.isHaveHalfPoint(),
                            mNATCModel.getCoolMin(),
                            mNATCModel.getCoolMax(),
                            hasUnitConvert);
                    break;
                default:
                    break;
            }
        }


        // Label colours and the mask are reset first, so the power-off style set by an earlier
        // refresh does not stay when the mode changes.
        mModeLabelTxt.setTextColor(ResourseUtils.getColor(this, R.color.black));
        mModeTxt.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        mModeMask.hideMask();
        switch (mNATCModel.getModeIndex()) {
            case NATCConstant.MODE_AUTO_INDEX:
                // The two-colour ring is the fallback and is kept unless a running mode replaces
                // it below. Auto does not set the thumb colour here, because setTempExpandStatus
                // picks it per side.
                mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.BLUE_AND_RED_INDEX);
                mModeTxt.setText(getString(R.string.auto_));
                mModeImg.setImageResource(R.drawable.natc_icon_mode_auto);
                // In auto mode the ring takes the colour of the running mode: blue when cooling and
                // red when heating, as in the cool and heat cases. Without the 24V
                // protocol it does so only while the compressor runs; with 24V it does so whenever
                // a running mode is reported.
                if (!mNATCModel.is24VProtocol()) {
                    if (mNATCModel.getCompressorRunStatus()) {
                        switch (mNATCModel.getActualRunningModeIndex()) {
                            case NATCConstant.MODE_COOL_INDEX:
                                mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.BLUE_INDEX);
                                break;
                            case NATCConstant.MODE_HEAT_INDEX:
                                mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.RED_INDEX);
                                break;
                            default:
                                mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.BLUE_AND_RED_INDEX);
                                break;
                        }
                    }
                } else {
                    switch (mNATCModel.getActualRunningModeIndex()) {
                        case NATCConstant.MODE_COOL_INDEX:
                            mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.BLUE_INDEX);
                            break;
                        case NATCConstant.MODE_HEAT_INDEX:
                            mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.RED_INDEX);
                            break;
                        default:
                            mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.BLUE_AND_RED_INDEX);
                            break;
                    }
                }
                break;
            case NATCConstant.MODE_HEAT_INDEX:
                mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.RED_INDEX);
                mCirqueProgressView.setDragThumbColor(NATCCirqueProgressView.RED_INDEX);
                mModeTxt.setText(getString(R.string.heat_));
                mModeImg.setImageResource(R.drawable.natc_icon_mode_heat);
                break;
            case NATCConstant.MODE_COOL_INDEX:
                mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.BLUE_INDEX);
                mCirqueProgressView.setDragThumbColor(NATCCirqueProgressView.BLUE_INDEX);
                mModeTxt.setText(getString(R.string.cool_));
                mModeImg.setImageResource(R.drawable.natc_icon_mode_cool);
                break;
            case NATCConstant.MODE_EMERGENCY_INDEX:
                mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.RED_INDEX);
                mCirqueProgressView.setDragThumbColor(NATCCirqueProgressView.RED_INDEX);
                mModeTxt.setText(getString(R.string.Emergency_Heat));
                if (mNATCModel.getEmergencyHeatIconType() == 0) {
                    mModeImg.setImageResource(R.drawable.natc_icon_mode_emergency_heat);
                } else {
                    mModeImg.setImageResource(R.drawable.natc_icon_mode_emergency_gas_heat);
                }
                break;
            // Mode 5 shows a grey ring, the power-off label colour and the mask. The text and icon
            // show the last mode when it is known; otherwise they stay power off.
            case 5:
                mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.GREY_INDEX);
                mModeTxt.setText(getString(R.string.close));
                mModeImg.setImageResource(R.drawable.natc_icon_mode_power_off);
                int lastPowerOffMode = mNATCModel.getLastMode();
                switch (lastPowerOffMode) {
                    case NATCConstant.MODE_AUTO_INDEX:
                        mModeTxt.setText(getString(R.string.auto_));
                        mModeImg.setImageResource(R.drawable.natc_icon_mode_auto);
                        break;
                    case NATCConstant.MODE_HEAT_INDEX:
                        mModeTxt.setText(getString(R.string.heat_));
                        mModeImg.setImageResource(R.drawable.natc_icon_mode_heat);
                        break;
                    case NATCConstant.MODE_COOL_INDEX:
                        mModeTxt.setText(getString(R.string.cool_));
                        mModeImg.setImageResource(R.drawable.natc_icon_mode_cool);
                        break;
                    // Last mode 8 is shown the same way as emergency heat.
                    case 8:
                    case NATCConstant.MODE_EMERGENCY_INDEX:
                        mModeTxt.setText(getString(R.string.Emergency_Heat));
                        if (mNATCModel.getEmergencyHeatIconType() == 0) {
                            mModeImg.setImageResource(R.drawable.natc_icon_mode_emergency_heat);
                        } else {
                            mModeImg.setImageResource(R.drawable.natc_icon_mode_emergency_gas_heat);
                        }
                        break;
                    default:
                        break;
                }
                // These colours stay only while power is on; the power-off block below sets them
                // back to normal.
                mModeLabelTxt.setTextColor(ResourseUtils.getColor(this, R.color.poweroff));
                mModeTxt.setTextColor(ResourseUtils.getColor(this, R.color.poweroff));
                mModeMask.showMask();
                break;
            default:
                break;
        }

        // Power off overrides everything above. Both setpoint views are hidden, dragging is
        // disabled, the ring is transparent, and the label colours and mask are restored.
        if (!mNATCModel.getPower()) {
            mModeMask.hideMask();
            mCirqueProgressView.setEnableDrag(false);
            mCirqueProgressView.setCirqueColor(NATCCirqueProgressView.TRANSPARENT_INDEX);
            mModeTxt.setText(getString(R.string.close));
            mModeImg.setImageResource(R.drawable.natc_icon_mode_power_off);

            hasLeftTemp = false;
            hasRightTemp = false;
            mModeLabelTxt.setTextColor(ResourseUtils.getColor(this, R.color.black));
            mModeTxt.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        }

        // This visibility is what setTempExpandStatus() and the dead-band checks in the listeners
        // rely on.
        if (hasLeftTemp) {
            mLeftTempView.setVisibility(View.VISIBLE);
        } else {
            mLeftTempView.setVisibility(View.GONE);
        }
        if (hasRightTemp) {
            mRightTempView.setVisibility(View.VISIBLE);
        } else {
            mRightTempView.setVisibility(View.GONE);
        }

        // A humidity reading of 255 is shown as "--" instead of a percentage.
        if (mNATCModel.getHumidityInZone() == 255) {
            mCirqueProgressView.setHumidityText("--");
        } else {
            mCirqueProgressView.setHumidityText(mNATCModel.getHumidityInZone() + "%");
        }
        mCirqueProgressView.setTemperature(mNATCModel.getTempInZone());


        // Without the 24V protocol, in cool, heat or emergency heat mode, the ring alpha is on
        // while the indoor fan is not running; any other mode turns it off.
        if (!mNATCModel.is24VProtocol()) {
            int modeIndex = mNATCModel.getModeIndex();
            if (modeIndex == NATCConstant.MODE_COOL_INDEX || modeIndex == NATCConstant.MODE_HEAT_INDEX || modeIndex == NATCConstant.MODE_EMERGENCY_INDEX) {
                if (mNATCModel.getIndoorFanRunStatus()) {
                    mCirqueProgressView.setEnableCirqueAlpha(false);
                } else {
                    mCirqueProgressView.setEnableCirqueAlpha(true);
                }
            } else {
                mCirqueProgressView.setEnableCirqueAlpha(false);
            }
        } else {
            // With the 24V protocol, demand is judged from temperatures. In cool, a setpoint of 72
            // with the room at 75 turns the alpha off; a setpoint of 78 turns it on. Heat works
            // the other way round.
            switch (mNATCModel.getModeIndex()) {
                case NATCConstant.MODE_COOL_INDEX:
                    if (mNATCModel.getCoolTempSet() < mNATCModel.getTempInZone()) {
                        mCirqueProgressView.setEnableCirqueAlpha(false);
                    } else {
                        mCirqueProgressView.setEnableCirqueAlpha(true);
                    }
                    break;
                case NATCConstant.MODE_HEAT_INDEX:
                case NATCConstant.MODE_EMERGENCY_INDEX:
                    if (mNATCModel.getHeatTempSet() > mNATCModel.getTempInZone()) {
                        mCirqueProgressView.setEnableCirqueAlpha(false);
                    } else {
                        mCirqueProgressView.setEnableCirqueAlpha(true);
                    }
                    break;
                default:
                    mCirqueProgressView.setEnableCirqueAlpha(false);
                    break;
            }
        }

        // Forces a redraw, since the setters above may only change state.
        mCirqueProgressView.invalidate();
    }

    private void updateFanStatus() {
        mFanDivider.setVisibility(View.VISIBLE);
        mFanStatusTxt.setVisibility(View.VISIBLE);
        // The text follows the flag inversely: with auto-off disabled the fan reads Constant On,
        // otherwise Constant Off.
        if (!mNATCModel.isAutoOffEnable()) {
            mFanStatusTxt.setText(getString(R.string.Constant_On));
        } else {
            mFanStatusTxt.setText(getString(R.string.Constant_Off));
        }
    }

    private void updateQuickChangeStatus() {
        List<PresetBean> presetBeans = mNATCModel.getPresetListData();
        // With no presets there is nothing to select, so the row shows Not Selected with no icon.
        if (presetBeans == null || presetBeans.isEmpty()) {
            mQuickChangeStatusTxt.setText(getString(R.string.Not_Selected));
            mQuickChangeStatusTxt.setCompoundDrawables(null, null, null, null);
            return;
        }
        // The selection is worked out again from the model's scene number, so the flags on the
        // beans always follow the device.
        presetBeans = generateSelectedPresetList(presetBeans);
        boolean foundSelected = false;
        for (PresetBean presetBean : presetBeans) {
            if (presetBean.isSelected()) {
                foundSelected = true;
                String name = "";
                int icon = 0;
                // Preset ids must be numeric strings; Integer.parseInt throws on anything else.
                switch (Integer.parseInt(presetBean.getId())) {
                    case NATCConstant.QUICK_CHANGE_HOME_INDEX:
                        name = "Home";
                        icon = R.drawable.natc_icon_home;
                        break;
                    case NATCConstant.QUICK_CHANGE_AWAY_INDEX:
                        name = "Away";
                        icon = R.drawable.natc_icon_away;
                        break;
                    case NATCConstant.QUICK_CHANGE_SLEEP_INDEX:
                        name = "Sleep";
                        icon = R.drawable.natc_icon_sleep;
                        break;
                    default:
                        break;
                }
                // A selected preset whose id is not home, away or sleep leaves the previous text
                // and icon in place, since foundSelected is already true.
                if (!TextUtils.isEmpty(name)) {
                    mQuickChangeStatusTxt.setText(name);
                    mQuickChangeStatusTxt.setCompoundDrawables(generateQuickChangeDrawable(icon), null, null, null);
                }
                break;
            }
        }
        // Reached when the scene number matched no preset, for example when no Home bean exists
        // for scene 1.
        if (!foundSelected) {
            mQuickChangeStatusTxt.setText(getString(R.string.Not_Selected));
            mQuickChangeStatusTxt.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Changes the model's own beans in place and returns the same list. Every flag is cleared
     * first. Scene numbers 1, 2 and 3 then select home, away and sleep; any other number leaves
     * all of them unselected.
     */
    private List<PresetBean> generateSelectedPresetList(List<PresetBean> presetBeans) {
        for (PresetBean presetBean : presetBeans) {
            presetBean.setSelected(false);
        }
        for (PresetBean presetBean : presetBeans) {
            if (mNATCModel.getQuickChangeSceneSet() == 1 && Integer.parseInt(presetBean.getId()) == NATCConstant.QUICK_CHANGE_HOME_INDEX) {
                presetBean.setSelected(true);
            } else if (mNATCModel.getQuickChangeSceneSet() == 2 && Integer.parseInt(presetBean.getId()) == NATCConstant.QUICK_CHANGE_AWAY_INDEX) {
                presetBean.setSelected(true);
            } else if (mNATCModel.getQuickChangeSceneSet() == 3 && Integer.parseInt(presetBean.getId()) == NATCConstant.QUICK_CHANGE_SLEEP_INDEX) {
                presetBean.setSelected(true);
            }
        }
        return presetBeans;
    }

    private Drawable generateQuickChangeDrawable(int drawable) {
        Drawable quickChangeDrawable = ContextUtil.getApplicationContext().getResources().getDrawable(drawable);
        // setCompoundDrawables draws a drawable at the bounds it already has, so a 20 dp square is
        // set here first.
        quickChangeDrawable.setBounds(
                0,
                0,
                (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 20),
                (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 20)
        );
        return quickChangeDrawable;
    }

    private void updateNotificationStatus() {
        // Once all three banners have been closed, the banner stays hidden without looking at the
        // model.
        if (mHasCloseErrorNotificationOnce && mHasCloseVacationNotificationOnce && mHasCloseScheduleNotificationOnce) {
            updateNotificationVisible(false);
            return;
        }
        String message;
        // Order of priority: error, then vacation, then schedule. Only one banner shows at a time,
        // and closing one calls this method again to show the next.
        if (!mHasCloseErrorNotificationOnce && !TextUtils.isEmpty(mNATCModel.getErrorMsg())) {
            mNotificationTxt.setText(getString(R.string.fault_tip));
            mNotificationImg.setImageResource(R.drawable.natc_icon_go);
            // Tapping the error banner closes it and opens ICheckActivity, adding a flag for 24V
            // devices.
            mNotificationLayout.setOnClickListener(v -> {
                mHasCloseErrorNotificationOnce = true;
                updateNotificationStatus();
                Intent iCheckIntent = new Intent(this, ICheckActivity.class);
                if (mNATCModel.is24VProtocol()) {
                    iCheckIntent.putExtra("KEY_PAGE_COME_FROM_NATC_IS_24V", true);
                }
                navigate(iCheckIntent);
            });
            updateNotificationVisible(true);
            return;
        }

        // message is assigned inside the condition; because of short-circuiting, the vacation text
        // is built only when the banner is still wanted.
        if (!mHasCloseVacationNotificationOnce && mNATCModel.isNeedShowVacationTip()
                && !TextUtils.isEmpty((message = mNATCModel.generateVacationNotification()))) {
            mNotificationTxt.setText(message);
            mNotificationImg.setImageResource(R.drawable.natc_icon_close);
            mNotificationLayout.setOnClickListener(v -> {
                mHasCloseVacationNotificationOnce = true;
                updateNotificationStatus();
            });
            updateNotificationVisible(true);
            return;
        }
        // Same pattern for the schedule text, which also needs this activity as context.
        if (!mHasCloseScheduleNotificationOnce && mNATCModel.isNeedShowScheduleTip()
                && !TextUtils.isEmpty((message = mNATCModel.generateScheduleNotification(this)))) {
            mNotificationTxt.setText(message);
            mNotificationImg.setImageResource(R.drawable.natc_icon_close);
            mNotificationLayout.setOnClickListener(v -> {
                mHasCloseScheduleNotificationOnce = true;
                updateNotificationStatus();
            });
            updateNotificationVisible(true);
            return;
        }
        updateNotificationVisible(false);
    }

    private void updateNotificationVisible(boolean isVisible) {
        if (isVisible) {
            mNotificationLayout.setVisibility(View.VISIBLE);
            // The size is reset to 14 each time before the line count is checked, and drops to 12
            // when the text wraps past one line.
            mNotificationTxt.setTextSize(14);
            if (mNotificationTxt.getLineCount() > 1) {
                mNotificationTxt.setTextSize(12);
            }
        } else {
            mNotificationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.natc_activity_main_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.modeMaskFrameLayout:
                showModeDialog();
                break;
            case R.id.quickChangeMaskFrameLayout:
                showQuickChangeDialog();
                break;
            case R.id.scheduleLayout:
                navigate(NATCScheduleListActivity.class);
                break;
            case R.id.fanLayout:
                navigate(NATCFanActivity.class);
                break;
            case R.id.presetsLayout:
                // Presets open with a FROM_HOME extra through startActivity rather than navigate.
                Intent presetsIntent = new Intent(this, NATCComfortPresetsListActivity.class);
                presetsIntent.putExtra("FROM_WHERE", "FROM_HOME");
                startActivity(presetsIntent);
                break;
            case R.id.vacationLayout:
                navigate(NATCVacationListActivity.class);
                break;
            case R.id.dehumidificationLayout:
                navigate(NATCDehumidificationActivity.class);
                break;
            // The action bar's right icon, set up in initBar, opens the device menu.
            case R.id.layout_top_right_icon:
                navigate(NATCMenuActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the local model back to the device with the flag set, then redraws. Each control path
     * calls it right after its command.
     */
    private void syncData() {
        if (mDevice != null && mNATCModel != null) {
            mDevice.setStatus(mNATCModel, true);
            refresh();
        }
    }

    /**
     * The dialog is built once, so its available options reflect the model at the first open.
     * Emergency heat is offered when the 24V flag allows it, or otherwise when there is a PTC and
     * heat mode is enabled. The power-off badge turns the unit off. The emergency heat badge
     * first asks for confirmation. Any other badge becomes the mode, with power on. The dialog opens
     * on power off when the power is off.
     */
    private void showModeDialog() {
        if (mNATCModel == null) {
            return;
        }
        if (mNATCModeBottomDialog == null) {
            boolean addEmergencyHeat = false;
            if (mNATCModel.is24VProtocol()) {
                addEmergencyHeat = mNATCModel.isEnableEmergencyHeatMode();
            } else {
                addEmergencyHeat = mNATCModel.isHavePTC() && mNATCModel.isEnableHeatMode();
            }
            mNATCModeBottomDialog = new NATCModeBottomDialog.Builder(this)
                    .setNeedEmergencyHeat(addEmergencyHeat)
                    .setEnableAutoMode(mNATCModel.isEnableAutoMode())
                    .setEnableHeatMode(mNATCModel.isEnableHeatMode())
                    .setEnableCoolMode(mNATCModel.isEnableCoolMode())
                    .setEnablePowerOffMode(mNATCModel.isEnablePowerOffMode())
                    .setEmergencyHeatIconType(mNATCModel.getEmergencyHeatIconType())
                    .create();
            mNATCModeBottomDialog.setOptionSelectedChangeListener((badgeIndex) -> {
                try {
                    // Power off is set locally before the command is sent, so the redraw in
                    // syncData already shows power off.
                    if (badgeIndex == NATCConstant.MODE_POWER_OFF_INDEX) {
                        mNATCModel.setPower(false);
                        mNATCModel.controlPower(false);
                    } else if (badgeIndex == NATCConstant.MODE_EMERGENCY_INDEX) {
                        showEmergencyHeatTipDialog();
                    } else {
                        mNATCModel.setModeIndex(badgeIndex);
                        mNATCModel.setPower(true);
                        mNATCModel.controlMode();
                    }
                    syncData();
                    if (mNATCModeBottomDialog != null) {
                        mNATCModeBottomDialog.hideDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            });
        }
        // The selection is reset each time the dialog opens, because the dialog itself is built
        // only once.
        if (mNATCModel.getPower()) {
            mNATCModeBottomDialog.setInitValue(mNATCModel.getModeIndex());
        } else {
            mNATCModeBottomDialog.setInitValue(NATCConstant.MODE_POWER_OFF_INDEX);
        }
        mNATCModeBottomDialog.show();
    }

    private void showQuickChangeDialog() {
        List<PresetBean> presetBeans = mNATCModel.getPresetListData();
        // With no presets the setup prompt is shown instead of the picker.
        if (presetBeans == null || presetBeans.isEmpty()) {
            showQuickChangeSetupDialog();
            return;
        }
        if (mQuickChangeBottomDialog == null) {
            mQuickChangeBottomDialog = new NATCQuickChangeBottomDialog.Builder(this).create();
            mQuickChangeBottomDialog.setOptionSelectedChangeListener((presetBeanId) -> {
                setupPreset(presetBeanId);
                if (mQuickChangeBottomDialog != null) {
                    mQuickChangeBottomDialog.hideDialog();
                }
            });
        }
        // Each time the picker opens it gets the model's list with the selection worked out again,
        // so it marks the preset that is active now.
        mQuickChangeBottomDialog.submitData(generateSelectedPresetList(presetBeans));
        mQuickChangeBottomDialog.show();
    }

    private void setupPreset(int presetBeanId) {
        List<PresetBean> presetBeans = mNATCModel.getPresetListData();
        if (presetBeans != null && !presetBeans.isEmpty()) {
            for (PresetBean presetBean : presetBeans) {
                // Presets are matched by their string id against the id the dialog gave back.
                if (Objects.equals(presetBean.getId(), String.valueOf(presetBeanId))) {
                    mNATCModel.setPower(true);
                    mNATCModel.setModeIndex(presetBean.getMode());
                    // Each mode checks its setpoints against the model's range for that mode. In
                    // dual zone, auto needs both cool and heat inside their auto ranges. Any value
                    // out of range shows a toast and returns, and nothing is sent.
                    if (presetBean.getMode() == NATCConstant.MODE_AUTO_INDEX) {
                        if (mNATCModel.isDualTempZone()) {
                            if (presetBean.getTempSetCool() >= mNATCModel.getAutoCoolMin()
                                    && presetBean.getTempSetCool() <= mNATCModel.getAutoCoolMax()
                                    && presetBean.getTempSetHeat() >= mNATCModel.getAutoHeatMin()
                                    && presetBean.getTempSetHeat() <= mNATCModel.getAutoHeatMax()
                            ) {
                                mNATCModel.setTempSetCoolInDual(presetBean.getTempSetCool());
                                mNATCModel.setTempSetHeatInDual(presetBean.getTempSetHeat());
                            } else {
                                L.d(TAG + "_1", presetBean.toString());
                                ToastUtil.show(this, ResourseUtils.getString(this, R.string.temp_limit_tip));
                                return;
                            }
                        } else {
                            if (presetBean.getTempSetHeat() >= mNATCModel.getAutoMin()
                                    && presetBean.getTempSetHeat() <= mNATCModel.getAutoMax()) {
                                mNATCModel.setTempSet(presetBean.getTempSetHeat());
                            } else {
                                L.d(TAG + "_2", presetBean.toString());
                                ToastUtil.show(this, ResourseUtils.getString(this, R.string.temp_limit_tip));
                                return;
                            }
                        }
                    } else if (presetBean.getMode() == NATCConstant.MODE_COOL_INDEX) {
                        // Example: a cool preset of 60 with a cool minimum of 62 is rejected with
                        // the temperature-limit toast.
                        if (presetBean.getTempSetCool() >= mNATCModel.getCoolMin()
                                && presetBean.getTempSetCool() <= mNATCModel.getCoolMax()) {
                            mNATCModel.setTempSet(presetBean.getTempSetCool());
                        } else {
                            L.d(TAG + "_3", presetBean.toString());
                            ToastUtil.show(this, ResourseUtils.getString(this, R.string.temp_limit_tip));
                            return;
                        }
                    } else if (presetBean.getMode() == NATCConstant.MODE_HEAT_INDEX) {
                        if (presetBean.getTempSetHeat() >= mNATCModel.getHeatMin()
                                && presetBean.getTempSetHeat() <= mNATCModel.getHeatMax()) {
                            mNATCModel.setTempSet(presetBean.getTempSetHeat());
                        } else {
                            L.d(TAG + "_4", presetBean.toString());
                            ToastUtil.show(this, ResourseUtils.getString(this, R.string.temp_limit_tip));
                            return;
                        }
                    }
                    // Mode and setpoint go out in one command; presets of other modes skip the
                    // range checks and arrive here directly.
                    mNATCModel.controlTempSetAndMode(presetBean);
                    syncData();
                    break;
                }
            }
        }
    }

    private void showEmergencyHeatTipDialog() {
        // Touching outside does not close this warning; cancel reopens the mode dialog and
        // continue sets emergency heat with power on.
        new CustomDialog.Builder(this)
                .setTitle(R.string.Warning)
                .setMessage(R.string.Emergency_Heat_tips)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(R.string.cancel_2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showModeDialog();
                    }
                })
                .setPositiveButton(R.string.continue_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mNATCModel.setModeIndex(NATCConstant.MODE_EMERGENCY_INDEX);
                        mNATCModel.setPower(true);
                        // Sends the mode that was held back when the emergency heat badge was
                        // picked, then saves and redraws.
                        mNATCModel.controlMode();
                        syncData();
                    }
                }).create().show();
    }

    private void showQuickChangeSetupDialog() {
        new CustomDialog.Builder(this)
                .setTitle(R.string.Quick_Change)
                .setMessage(R.string.Quick_Changes_tips)
                .setNegativeButton(R.string.set_up_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.set_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Starts the presets screen from whatever activity is on top of the stack,
                        // passing the same FROM_HOME extra as the presets row.
                        Intent intent = new Intent(ActivityStackHelper.getTopActivity(), NATCComfortPresetsListActivity.class);
                        intent.putExtra("FROM_WHERE", "FROM_HOME");
                        ActivityStackHelper.getTopActivity().startActivity(intent);
                    }
                }).create().show();
    }

    /**
     * A warning with one neutral Close button that only dismisses it.
     */
    private void showInstallConflictDialog() {
        new CustomDialog.Builder(this)
                .setTitle(R.string.Warning)
                .setMessage(R.string.installation_conflict_tip)
                .setNeutralButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateDeviceNameEvent event) {
        // A null event or an empty name leaves the title as it is.
        if (event == null || TextUtils.isEmpty(event.getName())) return;
        initTitle(event.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateQuickChangeStatusEvent event) {
        // Redraws only the quick change row on the main thread; exceptions, such as a non-numeric
        // preset id, are logged instead of ending the screen.
        if (event == null) return;
        try {
            updateQuickChangeStatus();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }
}
