/*
 * Shows App's devices as cards, with an add tile last, and keeps the adapter's list a mirror of
 * App's list. Every refresh calls notifyDataSetChanged. The registered observer then rebuilds
 * mDevices from App and subscribes this screen to each device's status changes, which in turn
 * refresh again. onResume refreshes at once from what App already holds, then again when the
 * cloud's list arrives. Clicking the add tile starts set-up; clicking a device makes it App's
 * current device and, for a thermostat, opens its screen.
 */
package com.branoro.air.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ChooseMethodActivityV2;
import com.branoro.air.ui.adapter.MainRVAdapter;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: a card for each of the user's devices, and the tile that adds one.
 */
public class HomeActivity extends JBaseActivity implements OnStatusChangeListener, MainRVAdapter.OnItemClickListener {
    private MainRVAdapter mAdapter;
    private final List<Device> mDevices = new ArrayList<>();
    /**
     * A Device with no appliance info that serves only as the add tile; initView sets its isAdd
     * flag, and the observer always puts it last.
     */
    private final Device mAddTile = new Device(null);

    /**
     * Brings the home screen back to the top, closing the screens above it.
     */
    public static void startTopAct(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_home;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initBar() {
        initTitle(R.string.app_name);
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddTile.isAdd = true;
        mAdapter = new MainRVAdapter(this, mDevices, v -> {
            // The power button's view carries its Device as its tag, and the toggle asks for the
            // opposite of the current power state.
            Device device = (Device) v.getTag();
            device.setPower(!device.isPowerOn());
        });
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // The card's refresh updates App's device list and only notifies the adapter, so the
        // cards are taken from App's list on every change: a card's position is its index there.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mDevices.clear();
                for (Device device : App.getInstance().getDeviceList()) {
                    device.addStatusChangeListener(HomeActivity.this);
                    mDevices.add(device);
                }
                // Kept last so it never shifts a device's position; with no devices it is the only
                // card, at position 0.
                mDevices.add(mAddTile);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the cached list at once. The cloud reply below refreshes again, and on failure the
        // cached cards stay while the error shows as a toast.
        refresh();
        App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> data) {
                refresh();
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                showToast(errorMessage.getErrorMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from every device in App's list, since the observer added it to each
        // one when it mirrored the list.
        for (Device device : App.getInstance().getDeviceList()) {
            device.removeStatusChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusChange(DeviceBean status) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnClick(int position) {
        // position indexes mDevices, the list the observer built last, so it names the card that
        // was clicked.
        Device device = mDevices.get(position);
        if (device.isAdd) {
            navigate(ChooseMethodActivityV2.class);
            return;
        }
        // Set before the screen is chosen, so the next screen reads this device from App. A device
        // that is not a thermostat only becomes current and opens nothing here.
        App.getInstance().setCurrentDevice(device);
        if (DeviceTypeCacheHelper.TYPE_THERMOSTAT.equals(DeviceTypeCacheHelper.getRecord(device.getDeviceId()))) {
            Intent intent = new Intent(this, NATCMainActivity.class);
            // The position doubles as the index in App's device list, because the add tile is
            // last.
            intent.putExtra("DEVICE_INDEX_KEY", position);
            navigate(intent);
        }
    }

    @Override
    public boolean OnLongClick(int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void OnDeviceIconClick(String deviceId) {
    }
}
