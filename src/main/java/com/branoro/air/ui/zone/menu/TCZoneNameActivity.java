/*
 * Lets the user rename the zones of the current device's zone controller. loadData takes the
 * device status as a ZoneControllerModel and registers for status changes. initView reads that
 * model, so it relies on loadData having set it. Tapping a row opens a name dialog. On confirm the
 * name is checked for duplicates, written into the shared ZoneBean and sent with updateZoneInfo.
 * On success the list is resubmitted from the model; on error the zone list is fetched from the
 * device again before it is resubmitted.
 */
package com.branoro.air.ui.zone.menu;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.adapter.TCEditZoneNameAdapter;
import com.branoro.air.ui.zone.bean.ZoneBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;

import java.util.List;

public class TCZoneNameActivity extends JBaseActivity implements OnStatusChangeListener {


    //-------- view ----------
    private BaseRecyclerView recycler_view;
    //-------- adapter ---------
    private TCEditZoneNameAdapter tcEditZoneNameAdapter;
    //--------- data ----------
    private ZoneControllerModel zoneControllerModel;
    /**
     * Kept so that onDestroy unregisters from the same device and updateList fetches from it.
     */
    private Device mDevice;
    //--------- action ----------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the device that loadData registered with.
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }


    @Override
    public void onStatusChange(DeviceBean statusBase) {
        // Only swaps the model reference; the adapter keeps showing its current list until refresh
        // resubmits one.
        if (statusBase != null && statusBase instanceof ZoneControllerModel) {
            zoneControllerModel = (ZoneControllerModel) statusBase;

        }
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            if (mDevice.getStatus() != null && mDevice.getStatus() instanceof ZoneControllerModel) {
                // A status of any other type leaves zoneControllerModel null, which makes the
                // check below finish the screen.
                zoneControllerModel = (ZoneControllerModel) mDevice.getStatus();
            }
            mDevice.addStatusChangeListener(this);
            printLog(mDevice.toString());
        }
        // Finishes when there is no current device, or when the device's status is not a
        // ZoneControllerModel.
        if (mDevice == null || zoneControllerModel == null) {
            finish();
        }
    }


    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initTitle(R.string.zone_name);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {

        recycler_view = (BaseRecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        tcEditZoneNameAdapter = new TCEditZoneNameAdapter();
        recycler_view.setAdapter(tcEditZoneNameAdapter);
        recycler_view.setOnItemClickListener((parent, itemView, position, id) -> {
             showNameDialog(position);
        });
        // Submits the model's own list, so the ZoneBean objects that showNameDialog edits are the
        // ones the adapter draws.
        tcEditZoneNameAdapter.submitList(zoneControllerModel.getZoneList());

    }

    public void showNameDialog(int position) {

        final NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle(R.string.zone_name);
        // Takes position as an index into the model's list, which matches the rows because
        // initView submitted that same list.
        ZoneBean zone = zoneControllerModel.getZoneList().get(position);
        String old = zone.roomName;
        // A null or empty name starts the field empty.
        builder.setMessage(StringUtils.isNullOrEmpty(old) ? "" : old);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {

            // Trimmed before both the duplicate check and the store, so " Den " is compared and
            // saved as "Den".
            String newName = builder.getMessage().trim();


          // Returning here skips the dismiss below, so the dialog stays open for another try.
          if(isDuplicated(newName, zone)){
              ToastUtil.showBottomByZone(mContext,getString(R.string.zoneNameDuplicatedTips));
              return;
          }

          // Sets the name on the shared bean before the request, so the row shows the new name
          // straight away, whatever the reply.
          zone.roomName=newName;
          tcEditZoneNameAdapter.notifyDataSetChanged();
            showLoad();
          zoneControllerModel.updateZoneInfo(zone,new ZoneLuaParseHelper.RequestListener(){

              @Override
              public void onSuccess(long messageId) {
                  hideLoad();
                  refresh();
              }

              @Override
              public void onError(String scriptData) {
                  hideLoad();
                  // The error text is shown over whichever activity is on top of the stack.
                  ToastUtil.showBottomByZone(ActivityStackHelper.getTopActivity(), scriptData);
                  // After a failed update, asks the device for its zone list again so the edited
                  // row is redrawn from that list.
                  updateList();
              }
          });

            // Runs as soon as the request is sent, without waiting for onSuccess or onError.
            dialog.dismiss();

        });
         builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();


    }

    /**
     * Compares without regard to case against every other zone in the adapter. Keeping the current
     * name, or changing only its case, such as "Kitchen" to "kitchen", is no duplicate.
     */
    private boolean isDuplicated(String newName, ZoneBean zone) {

       // The no-argument submitList returns the adapter's current list.
       List<ZoneBean> lst= tcEditZoneNameAdapter.submitList();
       for (ZoneBean bean : lst){

           // Skips the edited zone by index, not by name. With zone 0 "Den" and zone 1 "Kitchen",
           // renaming zone 0 to "KITCHEN" matches zone 1 and returns true.
           if(bean.index != zone.index && newName.equalsIgnoreCase(bean.roomName)){
               return true;
           }

       }
       return false;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void refresh() {
        super.refresh();

        // Does nothing until initView has created the adapter, or while there is no model.
        if (tcEditZoneNameAdapter!=null){

            if (zoneControllerModel!=null){
                tcEditZoneNameAdapter.submitList(zoneControllerModel.getZoneList());
            }
        }


    }

    private void updateList() {
        // Errors are ignored here, because onError in showNameDialog has already shown a toast.
        ZoneLuaParseHelper.fetchZoneListData(mDevice, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long messageId) {

                refresh();
            }

            @Override
            public void onError(String scriptData) {

            }
        });

    }


    @Override
    public int setLayout() {
        return R.layout.activity_tc_zone_name;
    }

}
