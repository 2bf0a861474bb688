/*
 * Shows an expandable list of appliance categories. When the user picks one, it writes that
 * choice's type, subtype and SSID pattern into the shared Content.mNetBean and opens the first
 * network-configuration screen; zone controller and thermostat entries open a scan-to-bind screen
 * instead. Alongside this, each onStart registers the activity as a ConfigManger callback, checks
 * Bluetooth permission and adapter state, and starts a BLE scan whose start, stop and done events
 * drive a rotating icon and a ConfigNetDialog. The dialog is created lazily, registered as a
 * callback through setNetDialog, and refreshed with the activity. onDestroy clears queued handler
 * work and all callbacks, then stops config and scanning.
 */
package com.branoro.air.ui.activity.net;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ble.CallBack;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.air.ui.activity.net.ble.InputDialog;
import com.branoro.air.ui.activity.net.config.ApConfigHelper;
import com.branoro.air.ui.activity.net.config.ApConfigNet1;
import com.branoro.air.ui.adapter.ChooseMethodExpandableAdapter;
import com.branoro.air.ui.beans.ChooseMethodChildBean;
import com.branoro.air.ui.beans.ChooseMethodGroupBean;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.message.guides.GuidesMessageDetailsActivity;
import com.branoro.air.ui.message.guides.bean.GuidesMessageDetailsBean;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.DialogUtils;
import com.branoro.air.ui.tools.GPSUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.zone.ZoneHelper;
import com.branoro.air.ui.zone.bind.TCScanToBindActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CallBack so ConfigManger can report scan and config events back here; only the BLE
 * scan events and onConfigError do anything, and the other callbacks are empty.
 */
public class ChooseMethodActivityV2 extends JBaseActivity implements CallBack {
    /**
     * Request code sent with every ACTION_REQUEST_ENABLE launch in this activity.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Message code that the handler treats as "show the config dialog"; showNetDialog sends it.
     */
    private static final int ON_SCAN_FINISH = 101;
    private ExpandableListView elv_method_list;
    private RotateAnimation rotateAnimation;
    private ChooseMethodExpandableAdapter chooseMethodExpandableAdapter;
    private BluetoothAdapter bleAdapter;
    /**
     * Stays true until the first ON_SCAN_FINISH is handled, so the first dialog show skips refresh
     * and every later show refreshes first.
     */
    private boolean isFirstShowNetDialog = true;
    /**
     * Filled once in initView and handed to the adapter; each group added takes the current
     * groupId, which then increments, so ids follow the order groups are added.
     */
    private List<ChooseMethodGroupBean> chooseMethodGroupBeanList = new ArrayList<>();
    private int groupId = 0;
    private int childId = 0;
    private ImageView mBleIcon;
    private CustomDialog mCustomDialog;
    /**
     * Created lazily by initNetDialog; assign it only through setNetDialog so the dialog is also
     * registered for ConfigManger events.
     */
    private ConfigNetDialog mNetDialog;

    /**
     * Set in the permission callback whatever the outcome, which lets scanBle tell "never asked"
     * apart from "asked and denied".
     */
    private boolean mHasAskBlePermissionOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Location services are checked only at creation; if they are off, a reusable dialog
        // offers to open the settings page.
        if (!GPSUtils.isOpen(this)) {
            showDialogToOpenLocation();
        }
        DeviceConfigHelper.init();
        // The access token is set only after init, and both run only when enableFunc() returns
        // true.
        if (MSInterfaceHelper.enableFunc()) {
            MSInterfaceHelper.init();
            MSInterfaceHelper.setAccessToken();
        }

    }
    private void scanBle() {
        // Registers before any scan starts so the onBleScanStart, onBleScanStop and onBleScanDone
        // events from this scan reach the activity.
        ConfigManger.getInstance().getCallBacks().add(this);
        // Build.VERSION_CODES.R is API 30, so this branch is API 31 and above, where the
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions apply. There a denied permission
        // is requested only once per activity instance. Once granted, the request runs on every
        // start, since only its callback starts scanning.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (!mHasAskBlePermissionOnce || checkBlePermission())
                requestBlePermission();
        } else {
                // Below API 31 no runtime Bluetooth request is made: if the adapter is off, the
                // system enable prompt is shown and the icon stops rotating because no scan runs;
                // otherwise scanning starts directly.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                    L.i("ChooseMethod", "Ble close");
                    onBleScanStop();
                } else {
                    ConfigManger.getInstance().startScanBleDevices();
                }
        }
    }


    @Override
    public void initBar() {
        initTopLeft(true, false, R.drawable.icon_back);
        initTitle(R.string.select_appliance_type);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public void requestBlePermission() {
        PermissionX.init(this)
                .permissions(
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT)
                .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                    ToastUtil.show(this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings));
                })
                .request((allGranted, grantedList, deniedList) -> {
                    // Recorded before checking allGranted, so after a denial scanBle stops
                    // re-requesting for the rest of this activity instance.
                    mHasAskBlePermissionOnce = true;
                    if (allGranted) {
                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            // If launching the enable prompt throws, the error is only logged, and
                            // onBleScanStop is skipped because it comes after the launch inside
                            // the try.
                            try {
                                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                                onBleScanStop();
                            }catch (Exception e) {
                                e.printStackTrace();
                                L.d("requestBlePermission",e.getMessage());
                            }
                        }else
                            ConfigManger.getInstance().startScanBleDevices();
                    } else
                        ToastUtil.show(this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings));
                });
    }

    /**
     * Returns true only when all five permissions are granted; a single missing one gives false,
     * which sends enableBle to requestBlePermission.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public boolean checkBlePermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void initView() {

        // Builds the groups in this order: air conditioner, dehumidifier and water heater, then
        // optional zone controller and thermostat groups. Each child pairs a label, a view id that
        // chooseCategory uses as its switch key, and an icon.
        List<ChooseMethodChildBean> airConditionerList = new ArrayList<>();
		
        ChooseMethodChildBean airConditionerGroupSplitType;
        ChooseMethodChildBean airConditionerGroupPortable;
        ChooseMethodChildBean airConditionerGroupWindow;
        ChooseMethodChildBean airConditionerGroupHumidifier;
        ChooseMethodChildBean airConditionerGroupCabinet;
        ChooseMethodChildBean airConditionerGroupPtacPthp;
        ChooseMethodChildBean airConditionerWiredController;
        // Both branches use the same labels and view ids and differ in drawables; the
        // Utils.isCarrier() branch also leaves the wired controller null.
        if (Utils.isCarrier()) {
            airConditionerGroupSplitType =
                    new ChooseMethodChildBean(getString(R.string.air_device_split_type_ac)
                            , R.id.cm_split_type_ac, R.drawable.carrier_ic_cm_split_type_ac);
            airConditionerGroupPortable =
                    new ChooseMethodChildBean(getString(R.string.air_device_portable_ac)
                            , R.id.cm_portable_ac, R.drawable.carrier_ic_cm_portable_ac);
            airConditionerGroupWindow =
                    new ChooseMethodChildBean(getString(R.string.air_device_window_ac)
                            , R.id.cm_window_ac, R.drawable.carrier_ic_cm_window_ac);
            airConditionerGroupHumidifier =
                    new ChooseMethodChildBean(getString(R.string.air_device_humidifier)
                            , R.id.cm_cassette_duct_ceiling_floor, R.drawable.carrier_ic_cm_cassette_duct_ceiling_floor);
            airConditionerGroupPtacPthp =
                    new ChooseMethodChildBean(getString(R.string.air_device_ptac)
                            , R.id.cm_ptac_pthp, R.drawable.carrier_ic_cm_ptac_pthp);
            airConditionerGroupCabinet =
                    new ChooseMethodChildBean(getString(R.string.air_device_cabinet)
                            , R.id.cm_cabinet_units, R.drawable.carrier_ic_cm_cabinet_units);
            airConditionerWiredController = null;
        } else {
            airConditionerGroupSplitType =
                    new ChooseMethodChildBean(getString(R.string.air_device_split_type_ac)
                            , R.id.cm_split_type_ac, R.drawable.ic_cm_split_type_ac);
            airConditionerGroupPortable =
                    new ChooseMethodChildBean(getString(R.string.air_device_portable_ac)
                            , R.id.cm_portable_ac, R.drawable.ic_cm_portable_ac);
            airConditionerGroupWindow =
                    new ChooseMethodChildBean(getString(R.string.air_device_window_ac)
                            , R.id.cm_window_ac, R.drawable.ic_cm_window_ac);
            airConditionerGroupHumidifier =
                    new ChooseMethodChildBean(getString(R.string.air_device_humidifier)
                            , R.id.cm_cassette_duct_ceiling_floor, R.drawable.ic_cm_cassette_duct_ceiling_floor);
            airConditionerGroupPtacPthp =
                    new ChooseMethodChildBean(getString(R.string.air_device_ptac)
                            , R.id.cm_ptac_pthp, R.drawable.ic_cm_ptac_pthp);
            airConditionerGroupCabinet =
                    new ChooseMethodChildBean(getString(R.string.air_device_cabinet)
                            , R.id.cm_cabinet_units, R.drawable.ic_cm_cabinet_units);
            ChooseMethodChildBean airConditionerGroupCentral =
                    new ChooseMethodChildBean(getString(R.string.air_device_central_syytem_ac)
                            , R.id.cm_central_system, R.drawable.ic_cm_central_system);
            airConditionerWiredController =
                    new ChooseMethodChildBean(getString(R.string.Wired_Controller)
                            , R.id.cm_wired_controller, R.drawable.ic_cm_wired_controller);
        }
        airConditionerList.add(airConditionerGroupSplitType);
        airConditionerList.add(airConditionerGroupPortable);
        airConditionerList.add(airConditionerGroupWindow);
        airConditionerList.add(airConditionerGroupHumidifier);
        // The wired controller is added only outside the isCarrier case, so the null reference
        // from that branch never enters the list; the resulting order is split, portable, window,
        // humidifier, wired, PTAC, cabinet.
        if (!Utils.isCarrier()) {
            airConditionerList.add(airConditionerWiredController);
        }
        airConditionerList.add(airConditionerGroupPtacPthp);
        airConditionerList.add(airConditionerGroupCabinet);
        // Package-name checks use contains, so any package containing the substring matches, and
        // removing an entry that is not in the list changes nothing. Example: for this first
        // package, a seven-entry list loses six entries and keeps only PTAC; in the isCarrier case
        // the six-entry list also ends with PTAC alone.
        if (getPackageName().contains("com.pohl.schmitt")){
            airConditionerList.remove(airConditionerGroupSplitType);
            airConditionerList.remove(airConditionerGroupPortable);
            airConditionerList.remove(airConditionerGroupWindow);
            airConditionerList.remove(airConditionerGroupHumidifier);
            airConditionerList.remove(airConditionerGroupCabinet);
            airConditionerList.remove(airConditionerWiredController);
        }
        if (getPackageName().contains("com.danby.ai.acm")){
            airConditionerList.remove(airConditionerGroupHumidifier);
            airConditionerList.remove(airConditionerGroupCabinet);
            airConditionerList.remove(airConditionerWiredController);
        }
        if (getPackageName().contains("com.olimpia.ac")){
            airConditionerList.remove(airConditionerGroupWindow);
            airConditionerList.remove(airConditionerGroupCabinet);
            airConditionerList.remove(airConditionerWiredController);
        }
        if (getPackageName().contains("com.oxygensmart.ac")){
            airConditionerList.remove(airConditionerGroupWindow);
            airConditionerList.remove(airConditionerGroupCabinet);
            airConditionerList.remove(airConditionerWiredController);
        }
        // The group is added only when entries remain after filtering, so groupId counts added
        // groups only. Example: with both zone flags false the groups get ids 0, 1 and 2.
        if (airConditionerList.size() > 0)
            chooseMethodGroupBeanList.add(new ChooseMethodGroupBean(getString(R.string.air_conditioner), groupId++, airConditionerList));

        List<ChooseMethodChildBean> dehumidifierList = new ArrayList<>();
        ChooseMethodChildBean airConditionerGroupDehumidifier;
        ChooseMethodChildBean airConditionerGroupcube;
        if (Utils.isCarrier()) {
            airConditionerGroupDehumidifier =
                    new ChooseMethodChildBean(getString(R.string.Dehumidifier)
                            , R.id.cm_dehumidifier, R.drawable.carrier_ic_cm_dehumidifier);

            airConditionerGroupcube =
                    new ChooseMethodChildBean(getString(R.string.air_device_dehum_dm)
                            , R.id.cm_cube, R.drawable.carrier_ic_cm_cube);
        } else {
            airConditionerGroupDehumidifier =
                    new ChooseMethodChildBean(getString(R.string.Dehumidifier)
                            , R.id.cm_dehumidifier, R.drawable.ic_cm_dehumidifier);
            airConditionerGroupcube =
                    new ChooseMethodChildBean(getString(R.string.air_device_dehum_dm)
                            , R.id.cm_cube, R.drawable.ic_cm_cube);
        }
        dehumidifierList.add(airConditionerGroupDehumidifier);
        dehumidifierList.add(airConditionerGroupcube);

        if (dehumidifierList.size() > 0)
            chooseMethodGroupBeanList.add(new ChooseMethodGroupBean(getString(R.string.Dehumidifier), groupId++, dehumidifierList));

        List<ChooseMethodChildBean> waterHeaterList = new ArrayList<>();
        ChooseMethodChildBean airConditionerGroupWaterHeaterGas;
        ChooseMethodChildBean airConditionerGroupWaterHeaterElec;
        ChooseMethodChildBean airConditionerGroupWaterHeaterAirSource;
        if (Utils.isCarrier()) {
            airConditionerGroupWaterHeaterGas =
                    new ChooseMethodChildBean(getString(R.string.wh_label_water_heater_2)
                            , R.id.cm_waterheater_02, R.drawable.carrier_ic_cm_water_heater_02);

            airConditionerGroupWaterHeaterElec =
                    new ChooseMethodChildBean(getString(R.string.wh_label_water_heater)
                            , R.id.cm_air_source_water_heater, R.drawable.carrier_ic_cm_air_source_water_heater);

            airConditionerGroupWaterHeaterAirSource =
                    new ChooseMethodChildBean(getString(R.string.air_to_water)
                            , R.id.cm_air_to_water, R.drawable.carrier_ic_cm_air_to_water);
        } else {
            airConditionerGroupWaterHeaterGas =
                    new ChooseMethodChildBean(getString(R.string.wh_label_water_heater_2)
                            , R.id.cm_waterheater_02, R.drawable.air_add_device_waterheater_2);

            airConditionerGroupWaterHeaterElec =
                    new ChooseMethodChildBean(getString(R.string.wh_label_water_heater)
                            , R.id.cm_air_source_water_heater, R.drawable.ic_cm_air_source_water_heater);

            airConditionerGroupWaterHeaterAirSource =
                    new ChooseMethodChildBean(getString(R.string.air_to_water)
                            , R.id.cm_air_to_water, R.drawable.ic_cm_air_to_water);
        }
        waterHeaterList.add(airConditionerGroupWaterHeaterGas);
        waterHeaterList.add(airConditionerGroupWaterHeaterElec);
        waterHeaterList.add(airConditionerGroupWaterHeaterAirSource);

        if (waterHeaterList.size() > 0)
            chooseMethodGroupBeanList.add(new ChooseMethodGroupBean(getString(R.string.water_heater), groupId++, waterHeaterList));

        // The zone controller and thermostat groups each hold one child and appear only when their
        // ZoneHelper flag is true; each takes the next groupId.
        if (ZoneHelper.isEnableZoneFunc()){
            List<ChooseMethodChildBean> zoneControllerList = new ArrayList<>();
            ChooseMethodChildBean airConditionerZoneController =
                    new ChooseMethodChildBean(getString(R.string.zone_controller)
                            , R.id.cm_zone_controller, R.drawable.ic_cm_zone_controller);
            zoneControllerList.add(airConditionerZoneController);
            if (zoneControllerList.size() > 0)
                chooseMethodGroupBeanList.add(new ChooseMethodGroupBean(getString(R.string.zone_controller), groupId++, zoneControllerList));
        }
        if (ZoneHelper.isEnableZoneNATCFunc()){
            List<ChooseMethodChildBean> zoneControllerList = new ArrayList<>();
            ChooseMethodChildBean airConditionerZoneController =
                    new ChooseMethodChildBean(getString(R.string.Thermostat)
                            , R.id.cm_thermostat, R.drawable.ic_cm_thermostat);
            zoneControllerList.add(airConditionerZoneController);
            if (zoneControllerList.size() > 0)
                chooseMethodGroupBeanList.add(new ChooseMethodGroupBean(getString(R.string.Thermostat), groupId++, zoneControllerList));
        }

        // The activity itself is the click listener, and onClick dispatches by view id.
        findViewById(R.id.ivQuestion).setOnClickListener(this);
        findViewById(R.id.right_part).setOnClickListener(this);
        findViewById(R.id.right_part).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_top_right_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.layout_top_right_icon)).setImageResource(R.drawable.q_mark);
        findViewById(R.id.right_part).setVisibility(View.GONE);
        // The icon is looked up before startRotate so the animation has a target; with a null icon
        // startRotate does nothing.
        mBleIcon = findViewById(R.id.ble_icon);
        startRotate();
        elv_method_list = (ExpandableListView) findViewById(R.id.elv_method_list);
        // The adapter hands back the tapped child's view id, which chooseCategory turns into a
        // device type or a navigation.
        chooseMethodExpandableAdapter = new ChooseMethodExpandableAdapter(mContext, chooseMethodGroupBeanList,
                viewId -> {
                    chooseCategory(viewId);
                });
        elv_method_list.setAdapter(chooseMethodExpandableAdapter);
        elv_method_list.setGroupIndicator(null);
        elv_method_list.setDivider(null);
        elv_method_list.setChildDivider(null);
        elv_method_list.setDividerHeight(0);
        // All groups are still collapsed here, so the flat count equals the group count. The bound
        // is read once, so expanding groups (which adds child rows) does not lengthen the loop,
        // and expandGroup takes group positions.
        int count = elv_method_list.getCount();
        for (int i = 0; i < count; i++) {
            elv_method_list.expandGroup(i);
        }
        chooseMethodExpandableAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the animation once and reuses it: a 0 to 360 degree turn about the icon's centre
     * every 600 ms at constant speed, repeating until cleared.
     */
    private void startRotate() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(600);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (mBleIcon != null)
            mBleIcon.startAnimation(rotateAnimation);
    }

    /**
     * Clears the icon's animation on the UI thread; runOnUiThread runs at once when already there.
     * Any exception is printed and swallowed.
     */
    private void stopRotate() {
        runOnUiThread(() -> {
            try {
                if (mBleIcon != null)
                    mBleIcon.clearAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Queued ON_SCAN_FINISH messages and posted rotation tasks are dropped first so none of
        // them runs against a destroyed activity. Callbacks are removed before config and scanning
        // are stopped.
        handler.removeCallbacksAndMessages(null);
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; for the top-left view this method then returns
        // without further handling.
        super.onClick(v);
        if (v.getId() == R.id.layout_top_left)
            return;
        if (v.getId() == R.id.ivQuestion)
            DialogUtils.showConfigNetDialog(this);
        if (v.getId() == R.id.right_part){
            GuidesMessageDetailsBean messageDetailsBean = new GuidesMessageDetailsBean();
            // Chooses between two help pages using the same ApConfigHelper.isEnableNewConfigFunc
            // switch that chooseCategory uses to pick the config flow.
            if (ApConfigHelper.isEnableNewConfigFunc()) {
                messageDetailsBean.urlViewDetail = "https://app.example/orac-appmsg-web/static/appView.html?id=88";
            }else {
                messageDetailsBean.urlViewDetail = "https://app.example/orac-appmsg-web/static/appView.html?id=79";
            }
            messageDetailsBean.mainTitle = "Q&A";
            GuidesMessageDetailsActivity.startAct(this, messageDetailsBean);
        }
        // Tapping the scan area re-runs the Bluetooth enable or scan path and shows the config
        // dialog.
        if (v.getId() == R.id.ble_scan_parent) {
            enableBle(v);
        }
    }

    /**
     * setIntent makes later getIntent calls return this intent. The tracked config-step activities
     * are then closed by name before the dialog is refreshed, matching what onResume does.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ActivityUtils.getInstance().delActivity("ConfigNet1");
        ActivityUtils.getInstance().delActivity("ConfigNet2");
        ActivityUtils.getInstance().delActivity("ConfigNet3");
        ActivityUtils.getInstance().delActivity("ConfigNet3_1");
        ActivityUtils.getInstance().delActivity("ConfigNet3_2");
        ActivityUtils.getInstance().delActivity("ConfigNet4");
        refresh();
    }

    @Override
    protected void onStart() {
        // Every start re-enters the permission and scan path, so returning to this screen starts a
        // fresh BLE scan.
        scanBle();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any tracked config-step activities still open, then syncs the router SSID from
        // DataBase into both Content.FAMiLY_SSID and the ConfigManger config bean, records whether
        // the current Wi-Fi is 5 GHz, and refreshes the dialog.
        ActivityUtils.getInstance().delActivity("ConfigNet1");
        ActivityUtils.getInstance().delActivity("ConfigNet2");
        ActivityUtils.getInstance().delActivity("ConfigNet3");
        ActivityUtils.getInstance().delActivity("ConfigNet3_1");
        ActivityUtils.getInstance().delActivity("ConfigNet3_2");
        ActivityUtils.getInstance().delActivity("ConfigNet4");
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        ConfigManger.getInstance().getConfigBean().setRouterSSID(DataBase.getInstance().getDeviceConfigBean().getRouterSSID());
        refresh();
    }

    /**
     * With the adapter off, shows the system enable prompt (after a permission check on API 31 and
     * above) and stops the rotation. With it on, restarts scanning or the permission request,
     * queues the dialog, and resets the dialog to its first step.
     */
    private void enableBle(View view) {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (checkBlePermission()) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                    onBleScanStop();
                } else {
                    requestBlePermission();
                }
            } else {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                onBleScanStop();
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                requestBlePermission();
            } else {
                ConfigManger.getInstance().startScanBleDevices();
            }
            showNetDialog();
            try {
                // showNetDialog only queues a message, so on the first tap the dialog may not
                // exist yet; in that case it is created and reset after 1500 ms instead.
                if (getNetDialog() != null) {
                    getNetDialog().toFirstStep();
                } else {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // initNetDialog does nothing if the queued message already created the
                            // dialog during the delay, so the same instance is reset.
                            initNetDialog();
                            getNetDialog().toFirstStep();
                        }
                    }, 1500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转配网，以下是未开始配网前的跳转页面
     */
    private void chooseCategory(int viewId) {
        // These defaults are overwritten by every case that does not return, and the scan is
        // stopped before leaving this screen.
        int deviceSubType = 0;
        String deviceType = "";
        String deviceSsid = "";
        ConfigManger.getInstance().stopScanBleDevices();
        // Each entry maps to a subtype, a type string and an SSID pattern; air-conditioner entries
        // share one type string and differ by subtype. Example: cm_cube gives subtype 1, "0xA1"
        // and "net_a1_XXXX".
        switch (viewId) {
            case R.id.cm_window_ac:
                deviceSubType = 3;
                deviceType = "0xAC";
                deviceSsid = "net_ac_XXXX";
                break;
            case R.id.cm_wired_controller:
                deviceSubType = 8;
                deviceType = "0xAC";
                deviceSsid = "net_ac_XXXX";
                break;
            case R.id.cm_portable_ac:
                deviceSubType = 2;
                deviceType = "0xAC";
                deviceSsid = "net_ac_XXXX";
                break;
            case R.id.cm_cassette_duct_ceiling_floor:
                deviceSubType = 4;
                deviceType = "0xAC";
                deviceSsid = "net_ac_XXXX";
                break;
            case R.id.cm_ptac_pthp:
                deviceSubType = 5;
                deviceType = "0xAC";
                deviceSsid = "net_ac_XXXX";
                break;
            case R.id.cm_cabinet_units:
                deviceSubType = 6;
                deviceType = "0xAC";
                deviceSsid = "net_ac_XXXX";
                break;
            case R.id.cm_central_system:
                deviceSubType = 7;
                deviceType = "0xAC";
                deviceSsid = "net_ac_XXXX";
                break;
            case R.id.cm_dehumidifier:
                deviceSubType = 0;
                deviceType = "0xA1";
                deviceSsid = "net_a1_XXXX";
                break;
            case R.id.cm_cube:
                deviceSubType = 1;
                deviceType = "0xA1";
                deviceSsid = "net_a1_XXXX";
                break;
            case R.id.cm_waterheater_02:
                deviceSubType = 2;
                deviceType = "0xCD";
                deviceSsid = "net_cd_XXXX";
                break;
            case R.id.cm_air_source_water_heater:
                deviceSubType = 1;
                deviceType = "0xCD";
                deviceSsid = "net_cd_XXXX";
                break;
            case R.id.cm_air_to_water:
                deviceSubType = 1;
                deviceType = "0xC3";
                deviceSsid = "net_c3_XXXX";
                break;
            // Zone controller and thermostat open the scan-to-bind screen with SCALE_TYPE 2 or 3
            // and return without touching Content.mNetBean.
            case R.id.cm_zone_controller:{
                Intent intent = new Intent(ChooseMethodActivityV2.this, TCScanToBindActivity.class);
                intent.putExtra("SCALE_TYPE",2);
                navigate(intent);
                return;
            }

            case R.id.cm_thermostat:{
                Intent intent = new Intent(ChooseMethodActivityV2.this, TCScanToBindActivity.class);
                intent.putExtra("SCALE_TYPE",3);
                navigate(intent);
                return;
            }

            // Split type and any unknown view id both fall into this case, giving subtype 1 with
            // the air-conditioner type and SSID pattern.
            case R.id.cm_split_type_ac:
            default:
                deviceSubType = 1;
                deviceType = "0xAC";
                deviceSsid = "net_ac_XXXX";
                break;
        }


        // The choice is stored in the shared static Content.mNetBean before navigation rather than
        // passed as intent extras.
        Content.mNetBean.setDeviceSubType(deviceSubType);
        Content.mNetBean.setDeviceType(deviceType);
        Content.mNetBean.setDeviceSSID(deviceSsid);
        Intent configNetIntent;
        // The same flag as the help link selects between the ApConfigNet1 flow and the ConfigNet1
        // flow.
        if (ApConfigHelper.isEnableNewConfigFunc()) {
            configNetIntent = new Intent(ChooseMethodActivityV2.this, ApConfigNet1.class);
        }else {
            configNetIntent = new Intent(ChooseMethodActivityV2.this, ConfigNet1.class);
        }
        navigate(configNetIntent);
    }

    /**
     * Creates the dialog only when none exists, so repeated calls keep one instance; it can't be
     * dismissed by back or an outside touch, and setNetDialog registers it for ConfigManger
     * events.
     */
    private void initNetDialog() {
        if (getNetDialog() == null) {
            setNetDialog((new ConfigNetDialog.Builder(this)).create());
            getNetDialog().setCancelable(false);
            getNetDialog().setCanceledOnTouchOutside(false);
            getNetDialog().setActivity(this);
        }
    }

    public void showNetDialog() {
        // Showing goes through the main-looper handler, so this can be called from any thread and
        // the dialog appears only after the current call returns.
        handler.sendEmptyMessage(ON_SCAN_FINISH);
    }

    /**
     * Dismisses only an existing, visible dialog, so it is harmless before the dialog is created.
     */
    public void dismissDialog() {
        if (getNetDialog() != null && getNetDialog().isShowing())
            getNetDialog().dismiss();
    }

    /**
     * Bound to the main looper so callback threads reach the UI. Example: on the first
     * ON_SCAN_FINISH there is no refresh and the dialog is created and shown; on the second,
     * refresh runs first and the dialog is shown only if hidden.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_SCAN_FINISH:
                    if (!isFirstShowNetDialog) refresh();
                    isFirstShowNetDialog = false;
                    //页面关闭后不显示
                    if (isFinishing())  return;
                    if (getNetDialog() == null)  initNetDialog();
                    if (!getNetDialog().isShowing())  getNetDialog().show();;
                    break;
            }
        }
    };

    @Override
    public void loadData() {
    }

    @Override
    public int setLayout() {
        return R.layout.activity_method_v2;
    }

    @Override
    public void onScanDone() {

    }

    @Override
    public void onWifiScanDone() {

    }

    @Override
    public void onBleScanDone() {
        // Shows the dialog when none exists yet or when isNotNowClicked() on the existing dialog
        // returns false.
        handler.post(() -> {
            if (getNetDialog() == null || !getNetDialog().isNotNowClicked())
                showNetDialog();
        });
    }

    @Override
    public void onBleScanStart() {
        // Posted to the main looper because scan events may arrive off the UI thread.
        handler.post(() -> startRotate());
    }

    @Override
    public void onBleScanStop() {
        handler.post(() -> stopRotate());
    }

    @Override
    public void onConfigDone() {
    }

    @Override
    public void onConfigFail() {
    }

    @Override
    public void onStepChanged(int step, int errorCode, Bundle bundle) {
    }

    @Override
    public void onConfigError(MSmartErrorMessage errorMessage) {
        // Reads the code, the message and an optional manualOperation extra; Bundle.getBoolean
        // gives false when the key is absent. The values are logged before the code check.
        String errMsg = errorMessage.getErrorMessage();
        int errCode = errorMessage.getErrorCode();
        if (errorMessage.getExtras() != null)
            mOperation = errorMessage.getExtras().getBoolean("manualOperation");
        L.i("ConfigError", "mOperation: "+mOperation);
        L.i("ConfigError", "errCode: "+errCode + " Msg: "+errMsg);
        // password-related errors: ask the user for the Wi-Fi password again
        if (errCode == 12802 || errCode == 14850 || errCode == 13059)
            showInputDialog();
    }

    /**
     * Holds the last manualOperation value read from an error's extras; when an error has no
     * extras, the previous value stays.
     */
    boolean mOperation = false;
    public void showInputDialog() {
        // On OK, writes the entered text into the ConfigManger config bean's Wi-Fi password and
        // asks an existing dialog to refresh its password; Cancel just dismisses.
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            ConfigManger.getInstance().getConfigBean().setWifiPd(builder.getMessage());
            if (getNetDialog() != null)
                getNetDialog().refreshPassword();
            dialog.cancel();
        });
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    public void refresh() {
        // Runs the base refresh, then forwards it to the config dialog when one exists.
        super.refresh();
        if (getNetDialog() != null)
            getNetDialog().refresh();
    }

    public void showDialogToOpenLocation() {
        // Builds the location dialog once and reuses it; the positive button opens the location
        // settings page, and the dialog is shown only if not already visible.
        if (mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title)
                    .setMessage(R.string.gps_request_content)
                    .setNegativeButton(R.string.permission_request_btn_cancel, null)
                    .setPositiveButton(R.string.go_to_gps_settings, (dialog, which) -> {
                                GPSUtils.jumpToOpenPage(this);
                                dialog.dismiss();
                            }
                    );
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }
        if (!(mCustomDialog.isShowing()))
            mCustomDialog.show();
    }

    /**
     * <p>
     * 配网dialog
     * </p>
     */
    public ConfigNetDialog getNetDialog() {
        return mNetDialog;
    }

    /**
     * Sets the network config dialog and registers it as a config callback.
     */
    public void setNetDialog(ConfigNetDialog dialog) {
        // Every call adds the dialog to ConfigManger's callbacks; initNetDialog calls this only
        // when no dialog exists, so one instance is registered through that path.
        this.mNetDialog = dialog;
        ConfigManger.getInstance().getCallBacks().add(getNetDialog());
    }

}
