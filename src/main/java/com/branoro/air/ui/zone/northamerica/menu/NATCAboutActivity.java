/*
 * Shows the current device's name and serial number, which loadData reads from the app's current
 * device and its NATCModel status; the screen closes when either is missing. initView fills the
 * two labels and lets a long press copy the serial to the clipboard. For owners only, the name row
 * opens the name editor. A name saved there comes back through UpdateDeviceNameEvent, which
 * updates the name label without reloading the device.
 */
package com.branoro.air.ui.zone.northamerica.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.basic.utils.ClipboardHelper;
import com.branoro.basic.utils.StatusBarHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NATCAboutActivity extends JBaseActivity {
    private TextView mSNText;
    private TextView mNameText;

    private Device mDevice;
    private NATCModel mNATCModel;

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // The cast assumes the current device's status object is a NATCModel; any other status
            // type throws here.
            mNATCModel = (NATCModel) mDevice.getStatus();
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
        initTitle(getString(R.string.about_device), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        mNameText = findViewById(R.id.tvDevName);
        mSNText = findViewById(R.id.tvSn);
        // The toast appears only when the clipboard helper reports success, and returning false
        // leaves the long press unconsumed.
        mSNText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (ClipboardHelper.copy2ClipboardWithContext(v.getContext(), mSNText.getText())) {
                   ToastUtil.show(v.getContext(), getString(R.string.Copied_successfully));
                }
                return false;
            }
        });
        // Non-owners get no click handler on the name row and lose its arrow, so the name can only
        // be viewed.
        if (mDevice.isOwner()) {
            findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(NATCEditNameActivity.class);
                }
            });
        } else {
            findViewById(R.id.arrowImg).setVisibility(View.GONE);
        }

        mSNText.setText(mNATCModel.getDeviceSN());
        mNameText.setText(mDevice.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateDeviceNameEvent event) {
        if (event == null) {
            return;
        }
        String name = event.getName();
        // Null events and blank names are ignored, so an empty update never clears the label.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (mNameText != null) {
            mNameText.setText(event.getName());
        }
    }

    @Override
    public int setLayout() {
        return R.layout.natc_activity_about_layout;
    }
}
