/*
 * Hosts the device's More menu. It reads the current device and its NATCModel status and shows the
 * temperature unit, firmware version and LCD version, with links to the iCheck, about and share
 * screens and a delete action. loadData adds the activity as the device's status listener and
 * onDestroy removes it. onStatusChange swaps in each new model and calls refresh when the model
 * asks for a UI update. initView also starts a version query whose reply re-reads the device
 * status and rewrites the version labels.
 */
package com.branoro.air.ui.zone.northamerica.menu;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.icheck.ICheckActivity;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

public class NATCMenuActivity extends JBaseActivity implements OnStatusChangeListener {
    private Device mDevice;
    private NATCModel mNATCModel;
    private TextView mFirmwareVersionLabelTxt;
    private TextView mLCDVersionLabelTxt;
    private CheckBox mTempUnitCb;
    /**
     * Read once in loadData from the model's 24V protocol flag; it decides whether the iCheck
     * screen gets the NATC 24V extra.
     */
    private boolean mIs24V;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (App.getInstance().getCurrentDevice() != null) {
            App.getInstance().getCurrentDevice().removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        // Statuses of other types are ignored. The model is replaced even when no redraw is
        // requested, so later reads see the newest values.
        if (deviceBean != null && deviceBean instanceof NATCModel) {
            mNATCModel = (NATCModel) deviceBean;
            if (mNATCModel != null && mNATCModel.isNeedUpdateUI()) {
                refresh();
            }
        }
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            mNATCModel = (NATCModel) mDevice.getStatus();
            // Added here and removed in onDestroy, so status pushes reach onStatusChange while
            // this screen exists.
            mDevice.addStatusChangeListener(this);
            if (mNATCModel != null) {
                mIs24V = mNATCModel.is24VProtocol();
            }
        }
        if (mDevice == null || mNATCModel == null) {
            finish();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.More), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        findViewById(R.id.iCheckLayout).setOnClickListener(this);
        findViewById(R.id.aboutLayout).setOnClickListener(this);
        findViewById(R.id.shareLayout).setOnClickListener(this);
        findViewById(R.id.deleteLayout).setOnClickListener(this);

        mFirmwareVersionLabelTxt = findViewById(R.id.firmwareVersionLabel);
        mLCDVersionLabelTxt = findViewById(R.id.LCDVersionLabel);

        mTempUnitCb = findViewById(R.id.switch_temp);
        // A checked box means Fahrenheit, so a model reporting Celsius leaves it unchecked.
        mTempUnitCb.setChecked(!mNATCModel.isCelsiusUnit());
        mTempUnitCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself: checked now asks for Fahrenheit.
                switchTempUnit(mTempUnitCb.isChecked());
            }
        });

        // Only owners may share or delete, so both rows disappear for other users.
        if (!mDevice.isOwner()) {
            findViewById(R.id.shareLayout).setVisibility(View.GONE);
            findViewById(R.id.deleteLayout).setVisibility(View.GONE);
        }
        refresh();
        updateFirmwareVersion();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.iCheckLayout: {
                Intent intent = new Intent(this, ICheckActivity.class);
                // The extra is added only for 24V devices; other devices open iCheck with a plain
                // intent.
                if (mIs24V) {
                    intent.putExtra("KEY_PAGE_COME_FROM_NATC_IS_24V", true);
                }
                navigate(intent);
                break;
            }
            case R.id.aboutLayout:
                navigate(NATCAboutActivity.class);
                break;
            case R.id.shareLayout:
                navigate(ShareDeviceQRCodeDetailsActivity.class);
                break;
            case R.id.deleteLayout:
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Re-applies the unit and version labels from whichever model the status listener last
        // stored.
        mTempUnitCb.setChecked(!mNATCModel.isCelsiusUnit());
        mFirmwareVersionLabelTxt.setText(mNATCModel.getFirmwareVersion());
        mLCDVersionLabelTxt.setText(mNATCModel.getLcdVersion());
    }

    private void switchTempUnit(boolean isFahrenheit) {
        showLoad();
        // controlTempUnit takes a Celsius flag, hence the inversion: checking the box for
        // Fahrenheit sends false.
        mNATCModel.controlTempUnit(!isFahrenheit, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long l) {
                hideLoad();
            }

            @Override
            public void onError(String error) {
                hideLoad();
                ToastUtil.show(ActivityStackHelper.getTopActivity(), error);
            }
        });
        // The box is set to the requested unit at once rather than after the reply. An error only
        // shows a toast on the top activity, and the box changes again only through refresh.
        mTempUnitCb.setChecked(isFahrenheit);
    }

    private void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.Delete);
        builder.setMessage(R.string.are_you_sure_to_delete);
        builder.setNegativeButton(R.string.no,
                null);
        // Captured before the dialog shows, so the id deleted is that of the model current at that
        // moment.
        final String applianceId = mNATCModel.getDeviceApplianceId();
        builder.setPositiveButton(R.string.yes,
                (dialog, which) -> {
                    try {
                        MSmartSDKHelper.getUserDeviceManager().deleteDevice(applianceId, new MSmartCallback() {
                            @Override
                            public void onError(MSmartErrorMessage msmartError) {
                                showToast(StringUtils.handleErrorMessage(msmartError));
                            }

                            @Override
                            public void onComplete() {
                                // After the server confirms, the local preference entry and the
                                // app's device entry for this id are removed, and the home screen
                                // is brought to the top.
                                MideaSharePreference.getInstance(NATCMenuActivity.this).delete(applianceId);
                                App.getInstance().removeDeviceById(applianceId);
                                showToast(R.string.delete_device_successful);
                                HomeActivity.startTopAct(NATCMenuActivity.this);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e("NATCMenuActivity", e.getMessage());
                    }
                    // The dialog closes right after the request is sent, without waiting for its
                    // callback.
                    dialog.cancel();
                });
        builder.create().show();
    }

    private void updateFirmwareVersion(){
        if (mDevice == null) {
            return;
        }
        NATCLuaParseHelper.queryVersionInfo(mDevice, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long result) {
                try {
                    // Re-reads the current device and its status on reply instead of reusing the
                    // fields, so the labels show the status object the device holds at that point.
                    // Any exception is logged and the old text is kept.
                    mDevice = App.getInstance().getCurrentDevice();
                    if (mDevice != null) {
                        mNATCModel = (NATCModel) mDevice.getStatus();
                    }
                    mFirmwareVersionLabelTxt.setText(mNATCModel.getFirmwareVersion());
                    mLCDVersionLabelTxt.setText(mNATCModel.getLcdVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("NATCMenuActivity updateFirmwareVersion", e.getMessage());
                }
            }

            // Query failures are ignored, and the labels keep whatever refresh last wrote.
            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.natc_activity_menu_layout;
    }
}
