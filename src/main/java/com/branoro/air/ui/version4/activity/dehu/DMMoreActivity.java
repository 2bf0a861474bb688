/*
 * A "More" screen for the current dehumidifier. initView wires click targets, and onClick routes
 * each view id to another screen or to the information dialog. onResume reloads the device's time
 * zone into a text row each time the screen becomes visible, which also refreshes it after
 * returning from the time zone list. Current-device lookups go through
 * App.getInstance().getCurrentDevice(). Exceptions from the time zone steps are caught and
 * printed.
 */
package com.branoro.air.ui.version4.activity.dehu;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.AboutDHActivity;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.check.CheckActivity;
import com.branoro.air.ui.schedule.ScheduleListActivity;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.timezonelist.DeviceTimeZoneHelper;
import com.branoro.air.ui.timezonelist.TimeZoneBean;
import com.branoro.air.ui.timezonelist.TimeZoneListActivity;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.view.DmBasicInformationDialog;
import com.branoro.cons.Content;

public class DMMoreActivity extends JBaseActivity {

    private RelativeLayout mRltInformation;
    private DmBasicInformationDialog mDmBasicInformationDialog;
    private TextView mTimeZoneTxt;

    @Override
    public int setLayout() {
        return R.layout.activity_dm_more;
    }

    @Override
    public void initView() {
        //更改状态栏字体颜色
        Utils.setAndroidNativeLightStatusBar(this, true);

        mTimeZoneTxt = (TextView)findViewById(R.id.timezoneTxt);
        // The activity itself is the click listener, and onClick sorts clicks by view id.
        findViewById(R.id.rl_timezone).setOnClickListener(this);

        mRltInformation = (RelativeLayout) findViewById(R.id.rlt_information);
        mRltInformation.setOnClickListener(this);
        mDmBasicInformationDialog = new DmBasicInformationDialog(this);
        mDmBasicInformationDialog.setOnClickListener(this);

        // The share row is shown only when the current device reports its user as owner. With no
        // current device, the row keeps its layout visibility.
        if(Content.currDevice != null){
            findViewById(R.id.rl_share_device).setVisibility(Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.dm_back);
        initTitle(getResources().getString(R.string.More), R.color.dm_title_color);
        ((TextView) findViewById(R.id.layout_top_title)).setTextColor(Color.BLACK);
        findViewById(R.id.function_action_bar).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return, so the time zone text is fetched again each
        // time.
        getTimeZoneData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_about:
                navigate(AboutDHActivity.class);
                break;
            case R.id.check_function:
                navigate(CheckActivity.class);
                break;
            case R.id.rl_share_device:
                navigate(ShareDeviceQRCodeDetailsActivity.class);
                break;
            case R.id.rlt_information:
                if (mDmBasicInformationDialog != null) {
                    mDmBasicInformationDialog.builder().show();
                }
                break;
            case R.id.schedule_item:
                Intent it = new Intent(DMMoreActivity.this, ScheduleListActivity.class);
                // Tells the schedule list to show dehumidifier schedules, using the enum's value
                // as the extra.
                it.putExtra("PAGE_APPLIANCE_TYPE_KEY", ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue());
                navigate(it);
                break;
            case R.id.rl_timezone:
                gotoTimeZoneList();
                break;
            default:
        }
    }

    public Device getDevice(){
       return App.getInstance().getCurrentDevice();
    }

    /**
     * 获取设备当前所在的时区
     */
    private void getTimeZoneData(){
        // An exception here, such as one raised when there is no current device, is printed. A
        // failed fetch leaves the text unchanged, because onError is empty.
        try{
            DeviceTimeZoneHelper.getDeviceTimeZone(App.getInstance().getCurrentDevice().getDeviceId(), new DeviceTimeZoneHelper.GetUpdateTimeZoneListener() {
                @Override
                public void onSuccess(String display, TimeZoneBean bean) {
                    if (mTimeZoneTxt != null) {
                        mTimeZoneTxt.setText(display);
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 跳转到时区列表
     */
    private void gotoTimeZoneList() {
        // The shown time zone text and the device id go to the list screen. If any step throws,
        // the stack trace is printed and no screen opens.
        try {
            Intent intent = new Intent(DMMoreActivity.this, TimeZoneListActivity.class);
            intent.putExtra("KEY_TIMEZONE", mTimeZoneTxt.getText());
            intent.putExtra("KEY_DEVICE_ID", App.getInstance().getCurrentDevice().getDeviceId());
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
