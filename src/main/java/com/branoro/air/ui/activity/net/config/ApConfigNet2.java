/*
 * Second screen of the AP network-setup flow. loadData copies the device type and subtype from the
 * shared Content.mNetBean, and initView then uses them to pick an instruction text and
 * illustration. The Next button follows the confirmation checkbox; Next stops any BLE scan and
 * moves to ApConfigNet3. scanBle starts a BLE scan through the ConfigManger singleton and adds a
 * callback that, on the first scan completion with results, shows a ConfigNetDialog. onDestroy
 * clears that singleton's callbacks, stops it and dismisses the dialog.
 */
package com.branoro.air.ui.activity.net.config;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ble.CallBack;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.air.ui.tools.RxSchedulerHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;

public class ApConfigNet2 extends JBaseActivity {
    public static final String TAG = "ApConfigNet2";

    private ImageView mCenterImg;
    private TextView mApTipTxt;
    private TextView mApCheckTipTxt;
    private TextView mTitleTipTxt;
    private Button mNextBtn;
    private CheckBox mApCheckBox;
    /**
     * Compared against string values such as "0xFD" in initView; initView reads this field and
     * mSubType, so loadData has to have run before it.
     */
    String mType;
    int mSubType;
    private ConfigNetDialog mBleNetDialog;
    /**
     * Set to false on the first onBleScanDone, before the result lists are checked. An empty first
     * scan therefore still uses it up, and later scans never open the dialog from that callback.
     */
    private boolean isFirstShowNetDialog = true;

    @Override
    public void loadData() {
        // Reads the static bean left by the earlier steps of the flow; if Content.mNetBean is null
        // this line throws a NullPointerException.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        L.d(TAG, "mType: " + mType);
        L.d(TAG, "mSubType: " + mSubType);
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this,false,true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        ((RelativeLayout) findViewById(R.id.action_bar)).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        ((TextView) findViewById(R.id.layout_top_right_text)).setTextColor(ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
        initTopRight(true, 1, R.string.action_bar_quit);
    }

    @Override
    public void initView() {
        mCenterImg = findViewById(R.id.centerImg);
        mApTipTxt = findViewById(R.id.firstTip);
        mApCheckTipTxt = findViewById(R.id.optionTip);
        mTitleTipTxt = findViewById(R.id.titleTip);
        mApCheckBox = findViewById(R.id.ApCheck);
        mNextBtn = findViewById(R.id.button);
        mNextBtn.setOnClickListener(this);
        // These defaults stay in effect for any branch that does not override them. For example,
        // the final 0xCD branch changes only the text, so it keeps the split illustration.
        boolean hasIconText = false;
        int strRes = R.string.net_content_air2water_2;
        int imgRes = R.drawable.add_device_config_split_two;
        String title = "";
        // Type checks come before subtype checks, so the subtype-only branches are reached only
        // when mType is none of 0xFD, 0xA1, 0xC3, 0xCD or 0x4F. For example, 0xA1 with subtype 2
        // gets the dehumidifier text, not the portable text.
        if("0xFD".equals(mType)) {
            strRes = R.string.net_content_humidifier_2;
            imgRes = R.drawable.add_device_config_humi_two;
        } else if("0xA1".equals(mType)) {
            strRes = mSubType == 1 ? R.string.net_content_dm_2 : R.string.net_content_dehumidifier_2;
            imgRes = mSubType == 1 ? R.drawable.add_device_config_dm_two : R.drawable.add_device_config_dehu_two;
        } else if ("0xC3".equals(mType)) {
            hasIconText = true;
            imgRes = R.drawable.add_device_config_air2water_two;
            SpannableString spannableString = StringUtils.formatStrImage(this,
                    getResources().getString(R.string.net_content_air2water_2),
                    R.drawable.ic_air2water_config_net_function,
                    R.drawable.ic_air2water_config_net_wifi,
                    R.drawable.ic_air2water_config_net_confirm);
            mApTipTxt.setText(spannableString);
        } else if ("0xCD".equals(mType)) {
            if(mSubType == 1){
                hasIconText = true;
                strRes = R.string.net_content_water_heater_2;
                imgRes = R.drawable.add_device_config_waterheater_two;
                SpannableString spannableString = StringUtils.formatStrImage(this,
                        getResources().getString(R.string.net_content_water_heater_2),
                        R.drawable.ic_waterheater_config_net_function,
                        R.drawable.ic_waterheater_config_net_function_1_yellow);
                mApTipTxt.setText(spannableString);
            } else if (mSubType == 2) {
                hasIconText = true;
                strRes = R.string.net_content_water_heater_subtype_2;
                imgRes = R.drawable.add_device_config_waterheater_two_subtype_02;
                SpannableString spannableString = StringUtils.formatStrImage(this,
                        getResources().getString(R.string.net_content_water_heater_subtype_2),
                        R.drawable.ic_waterheater_config_net_function_power_yellow,
                        R.drawable.ic_waterheater_config_net_function_1_yellow);
                mApTipTxt.setText(spannableString);
            }else{
                // Any other 0xCD subtype falls back to the split text with the default split
                // image.
                hasIconText = false;
                strRes = R.string.net_content_split_2;
            }
        } else if ("0x4F".equals(mType)) {
            hasIconText = true;
            strRes = R.string.net_content_fresh_air_2;
            imgRes = R.drawable.add_device_config_fresh_air_two;
            // Uses the local formatStrImage with startNumber 1, so the highlight colour runs from
            // the character just before the {1#pic} placeholder to the end of the text.
            SpannableString spannableString = formatStrImage(this,
                    getResources().getString(R.string.net_content_fresh_air_2),
                    1,
                    R.drawable.ic_waterheater_config_net_function_1_yellow);
            mApTipTxt.setText(spannableString);
        } else if (mSubType == 3) {
            strRes = R.string.net_content_window_2;
            imgRes = R.drawable.add_device_config_window_airc_two;
        } else if (mSubType == 2) {
            strRes = R.string.net_content_portable_2;
            imgRes = R.drawable.add_device_config_portable_airc_two;
            title = getString(R.string.ap_config_2_title_antoher_tips);
        } else if (mSubType == 5) {
            strRes = R.string.net_content_ptac_1;
            imgRes = R.drawable.add_device_config_ptac_airc_two;
        } else if (mSubType == 6) {
            strRes = R.string.net_content_cabinet_2;
            imgRes = R.drawable.add_device_config_cabinet_airc_two;
        }


        else if (mSubType == 7) {
            hasIconText = true;
            imgRes = R.drawable.add_device_config_central_system_two;
            SpannableString spannableString = StringUtils.formatStrImage(this,
                    getResources().getString(R.string.net_content_air2water_2),
                    R.drawable.ic_air2water_config_net_function,
                    R.drawable.ic_air2water_config_net_wifi,
                    R.drawable.ic_air2water_config_net_confirm);
            mApTipTxt.setText(spannableString);
        }else if (mSubType == 8) {
            hasIconText = true;
            strRes = R.string.net_content_wired_controller_2;
            imgRes = R.drawable.add_device_config_wired_controller_two;
            SpannableString spannableString = StringUtils.formatStrImage(this,
                    getResources().getString(R.string.net_content_wired_controller_2),
                    R.drawable.ic_air2water_config_net_function,
                    R.drawable.ic_config_check);
            mApTipTxt.setText(spannableString);
        } else {
            strRes = R.string.net_content_split_2;
        }

        // When hasIconText is true, mApTipTxt already holds the text with icon spans. Setting the
        // plain string here would overwrite it.
        if (!hasIconText) {
            // Any #3298FD colour value inside the string resource is swapped for #FF8225 before
            // setText shows the plain text.
            String tipText = getString(strRes);
            if (tipText != null && tipText.contains("#3298FD")) {
                tipText = tipText.replace("#3298FD", "#FF8225");
            }
            setText(mApTipTxt, tipText);
        }
        // Only the portable branch sets title. Otherwise the title keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            mTitleTipTxt.setText(title);
        }
        // Glide loads the drawable resource asynchronously, and the request is tied to this
        // activity's lifecycle.
        Glide.with(this).load(imgRes).into(mCenterImg);
        // The button is re-evaluated on every toggle. initView never calls updateNextBtnStatus
        // itself, so the first enabled state comes from the layout.
        mApCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            updateNextBtnStatus();
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_202304_2;
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; this class then handles only the Next button and
        // the top-right quit text.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.button) {
            doNextStepAction();
        } else if (id == R.id.layout_top_right_text) {
            doQuitAction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which also refreshes the network dialog if it has been created.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // ConfigManger is a singleton that outlives this activity. Clearing every callback drops
        // the anonymous scan callback and the dialog, both of which hold this activity.
        // Configuration and scanning are then stopped before the dialog is dismissed.
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        if (mBleNetDialog != null) {
            mBleNetDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mBleNetDialog != null) {
            mBleNetDialog.refresh();
        }
    }

    private void doQuitAction() {
        ApConfigHelper.doQuitAction(this);
    }

    private void doNextStepAction() {
        // The scan is stopped before navigating so it does not keep running after this screen is
        // left.
        ConfigManger.getInstance().stopScanBleDevices();
        navigate(ApConfigNet3.class);
    }

    private void updateNextBtnStatus() {
        // The button is enabled only while the checkbox exists and is ticked.
        if (mApCheckBox != null && mApCheckBox.isChecked()) {
            mNextBtn.setEnabled(true);
        } else {
            mNextBtn.setEnabled(false);
        }
    }

    private void scanBle() {
        // SDK levels above 30 need runtime grants for BLUETOOTH_SCAN, BLUETOOTH_CONNECT and
        // BLUETOOTH_ADVERTISE. On 30 and below, the adapter is checked directly without a
        // permission request.
        if (Build.VERSION.SDK_INT > 30) {
            PermissionX.init(this)
                    .permissions(
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_ADVERTISE,
                            Manifest.permission.BLUETOOTH_CONNECT
                    )
                    .onForwardToSettings((scope, deniedList) -> {
                        // PermissionX calls this when some permissions can only be granted in
                        // system settings; here the user only gets a toast.
                        ToastUtil.show(this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings));
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                ConfigManger.getInstance().startScanBleDevices();
                            } else {
                                // When Bluetooth is off, the system enable prompt is launched with
                                // request code 2, and this branch does not start the scan.
                                Intent openBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(openBtIntent, 2);
                            }

                        } else {
                            ToastUtil.show(this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings));
                        }
                    });
        } else {
            // Same adapter check as in the granted path above, with no permission request on these
            // SDK levels.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                ConfigManger.getInstance().startScanBleDevices();
            } else {
                Intent openBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(openBtIntent, 2);
            }
        }

        // The callback is added as soon as scanBle is called, before the asynchronous permission
        // result arrives. Each call to scanBle adds another one, and only onBleScanDone does any
        // work.
        ConfigManger.getInstance().getCallBacks().add(new CallBack() {
            @Override
            public void onConfigFail() {

            }

            @Override
            public void onConfigDone() {

            }

            @Override
            public void onStepChanged(int index, int totalStep, Bundle payload) {

            }

            @Override
            public void onScanDone() {

            }

            @Override
            public void onBleScanStart() {

            }

            @Override
            public void onBleScanStop() {

            }

            @Override
            public void onWifiScanDone() {

            }

            @Override
            public void onConfigError(MSmartErrorMessage error) {

            }

            @Override
            public void onBleScanDone() {
                // Moved onto the UI thread because the callback can arrive on another thread and
                // the dialog must be shown from the main thread.
                RxSchedulerHelper.runOnUIThread(() -> {
                    if (isFirstShowNetDialog) {
                        isFirstShowNetDialog = false;
                        // The dialog opens only if the scan found at least one BLE device or one
                        // Wi-Fi entry.
                        if (!ConfigManger.getInstance().getBleInfoList().isEmpty()
                                || !ConfigManger.getInstance().getWifiList().isEmpty()) {
                            showNetDialog();
                        }

                    }
                });
            }
        });
    }

    public void showNetDialog() {
        // Checked both before creating and before showing the dialog, so no dialog is built or
        // shown for an activity that is closing.
        if (isFinishing()) {
            return;
        }
        if (mBleNetDialog == null) {
            initNetDialog();
        }
        // Calling this while the dialog is already visible does nothing.
        if (!mBleNetDialog.isShowing()) {
            if (isFinishing()) {
                return;
            }
            mBleNetDialog.show();
        }
    }

    private void initNetDialog() {
        if (mBleNetDialog == null) {
            // Built once. The dialog is also added to the ConfigManger callbacks so it gets
            // configuration events. It cannot be dismissed with back or an outside tap, and it
            // gets this activity as its host.
            mBleNetDialog = new ConfigNetDialog.Builder(this).create();
            ConfigManger.getInstance().getCallBacks().add(mBleNetDialog);
            mBleNetDialog.setCancelable(false);
            mBleNetDialog.setCanceledOnTouchOutside(false);
            mBleNetDialog.setActivity(this);
        }
    }

    /**
     * 替换字符串为icon
     *
     * @param context  上下文
     * @param tipsText 需要替换的string 中参数需自定义 例如 {N#pic} N为1，2，3...
     */
    private SpannableString formatStrImage(Context context, String tipsText, int startNumber, int... iconResId) {
        // start stays at -1 unless some icon number equals startNumber, so callers pass a
        // startNumber between 1 and the number of icons.
        int start = -1;
        SpannableString spannableString = new SpannableString(tipsText);
        if (iconResId != null && iconResId.length > 0) {
            int currentNumber = 1;
            for (int resId : iconResId) {
                // Builds the placeholder for the current icon number. For example, 2 gives
                // "{2#pic}", and only its first match in tipsText is used.
                String replacedStr = "{NO#pic}".replace("NO", currentNumber + "");
                int i = tipsText.indexOf(replacedStr);
                if (currentNumber == startNumber) {
                    // The colour begins one character before the placeholder. For "Tap {1#pic}",
                    // indexOf gives 4, so start is 3, the space.
                    start = i - 1;
                }
                ImageSpan imageSpan = new ImageSpan(context, resId);
                // The image span covers exactly the placeholder's characters (7 for a one-digit
                // number), so the drawable is drawn in their place while the text itself is
                // unchanged.
                spannableString.setSpan(imageSpan, i, i + replacedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                currentNumber++;
            }
        }
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow_color_FFFF8225));
        // A single colour span runs from start to the end of the text, so everything after that
        // point, including later placeholders, takes the colour.
        spannableString.setSpan(foregroundColorSpan, start, tipsText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
