/*
 * Controls the fan of an NATCModel thermostat: speed choice and the constant-fan switch. loadData
 * takes the device status and registers for changes; initView and refresh read it without a null
 * check. A tap on one of four grid options marks it selected, then passes the option's fan code
 * through mOptionSelectedChangeListener to changeFanSpeed, which stores it and sends
 * controlFanOnly. The checkbox sends controlFanAutoOff. Status updates flagged isNeedUpdateUI
 * redraw both controls from the model, and mRequestListener handles the replies to both commands.
 */
package com.branoro.air.ui.zone.northamerica;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.SpaceItemDecoration;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.OptionBean;
import com.branoro.air.ui.zone.component.OptionSelectedChangeListener;
import com.branoro.air.ui.zone.northamerica.adapter.NATCFanOptionAdapter;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class NATCFanActivity extends JBaseActivity implements OnStatusChangeListener {

    //-------- view ----------
    private BaseRecyclerView mRecyclerView;
    /**
     * Checked means constant fan, which is autoOffEnable false in the model.
     */
    private CheckBox mConstantFanCheckBox;

    /**
     * Hidden in initView when the model uses the 24V protocol.
     */
    private View mFanViewLayout;

    //-------- adapter ---------
    private NATCFanOptionAdapter mFanOptionAdapter;
    //--------- data ----------
    private List<OptionBean> mFanList;
    /**
     * Receives the option's fan code, not its position: tapping the second cell passes
     * FAN_LOW_INDEX, 1.
     */
    private OptionSelectedChangeListener mOptionSelectedChangeListener;

    private NATCModel mNATCModel;
    private Device mDevice;
    //--------- action ----------

    private ZoneLuaParseHelper.RequestListener mRequestListener = new ZoneLuaParseHelper.RequestListener() {
        @Override
        public void onSuccess(long messageId) {
            hideLoad();
        }

        @Override
        public void onError(String scriptData) {
            hideLoad();
            ToastUtil.show(mContext, scriptData);
        }
    };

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
        if (statusBase != null && statusBase instanceof NATCModel) {
            NATCModel natcModel = (NATCModel) statusBase;
            mNATCModel = natcModel;
            // A status that is not flagged for a UI update is stored without a redraw.
            if (mNATCModel != null && mNATCModel.isNeedUpdateUI()) {
                refresh();
            }
        }
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // Cast without an instanceof check, unlike onStatusChange. A null status passes the
            // cast and leads to finish below.
            mNATCModel = (NATCModel) mDevice.getStatus();
            mDevice.addStatusChangeListener(this);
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
        initTitle(getString(R.string.Fan), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);

        // title text followed by a question icon that opens the fan tip dialog
        TextView titleTv = findViewById(R.id.layout_top_title);
        final Drawable icon = getResources().getDrawable(R.drawable.natc_icon_question);
        // The icon is drawn 12dp square.
        icon.setBounds(0, 0, (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 12), (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 12));
        String fanStr = getString(R.string.Fan) + " ";
        // With "Fan", fanStr is "Fan " (4 chars) and the text is "Fan  " (5 chars). The image span
        // then covers the character at index 4, the last one.
        SpannableString spannableString = new SpannableString(fanStr + " ");
        ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, fanStr.length(), fanStr.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LeadingMarginSpan.Standard(0, (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 4)), fanStr.length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleTv.setText(spannableString);
        // The whole title, text and icon, opens the tip.
        titleTv.setOnClickListener(v -> {
            showFanTipDialog();
        });
    }

    @Override
    public void initView() {
        mConstantFanCheckBox = (CheckBox) findViewById(R.id.ConstantFanCheckBox);
        mFanViewLayout = findViewById(R.id.fanViewLayout);

        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        // Four columns, so the four fan options share one row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) UnitHelper.dp2px(this, 36), 4));
        mFanOptionAdapter = new NATCFanOptionAdapter();
        mRecyclerView.setAdapter(mFanOptionAdapter);
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position, long id) {
                // Taps do nothing while the model is unavailable or powered off; when it is off a
                // toast explains why.
                if (!ifEnableSelected()) {
                    return;
                }
                // The selection is drawn before the command is sent; a later status update may
                // redraw it from the model.
                setSelectedPositionIndex(position);
                if (mOptionSelectedChangeListener != null) {
                    mOptionSelectedChangeListener.onSelectedChange(mFanList.get(position).getIntValue());
                }
            }
        });

        // Grid order is Auto, Low, Med, High, while the codes are 4, 1, 2 and 3, so a position
        // never equals its code.
        mFanList = new ArrayList<>();
        mFanList.add(new OptionBean(NATCConstant.FAN_AUTO_INDEX, R.drawable.natc_icon_fan_auto, getString(R.string.auto_)));
        mFanList.add(new OptionBean(NATCConstant.FAN_LOW_INDEX, R.drawable.natc_icon_fan_low, getString(R.string.Low)));
        mFanList.add(new OptionBean(NATCConstant.FAN_MED_INDEX, R.drawable.natc_icon_fan_med, getString(R.string.Med)));
        mFanList.add(new OptionBean(NATCConstant.FAN_HIGH_INDEX, R.drawable.natc_icon_fan_high, getString(R.string.High)));
        mFanOptionAdapter.submitList(mFanList);
        mOptionSelectedChangeListener = new OptionSelectedChangeListener() {
            @Override
            public void onSelectedChange(int position) {
                changeFanSpeed(position);
            }
        };

        mConstantFanCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAutoOffStatus();
            }
        });
        // The 24V protocol hides this layout and also drops the speed text from the tip dialog.
        if (mNATCModel.is24VProtocol()) {
            mFanViewLayout.setVisibility(View.GONE);
        }

        // First draw, from the model that loadData set.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Inverse of autoOffEnable, matching the meaning of the checkbox.
        mConstantFanCheckBox.setChecked(!mNATCModel.isAutoOffEnable());
        // Selection is found by fan code; a code that matches no option leaves every option
        // unselected.
        setSelectedFanIndex(mNATCModel.getFanSpeedIndex());
    }

    private void setSelectedPositionIndex(int position) {
        if (mFanList != null && !mFanList.isEmpty()) {
            for (int i = 0; i < mFanList.size(); i++) {
                mFanList.get(i).setSelected(false);
            }
            // position must be a valid index into mFanList; all other options are cleared first,
            // so only one stays selected.
            mFanList.get(position).setSelected(true);
        }
        mFanOptionAdapter.notifyDataSetChanged();
    }

    private void setSelectedFanIndex(int index) {
        if (mFanList != null && !mFanList.isEmpty()) {
            for (int i = 0; i < mFanList.size(); i++) {
                mFanList.get(i).setSelected(false);
                if (mFanList.get(i).getIntValue() == index) {
                    mFanList.get(i).setSelected(true);
                }
            }
        }
        mFanOptionAdapter.notifyDataSetChanged();
    }

    private void changeFanSpeed(int fanIndex) {
        // The code is stored in the model before the command is sent.
        mNATCModel.setFanSpeedIndex((fanIndex));
        mNATCModel.controlFanOnly(mRequestListener);
    }

    private void changeAutoOffStatus() {
        // The box has already toggled itself, so its state is the new one; autoOffEnable is kept
        // opposite to it before sending the fan auto-off command.
        if (mConstantFanCheckBox.isChecked()) {
            //if is checked，autoOffEnable is false
            mNATCModel.setAutoOffEnable(false);
            mNATCModel.controlFanAutoOff(mRequestListener);
        }
        else {
            //if not checked，autoOffEnable is true
            mNATCModel.setAutoOffEnable(true);
            mNATCModel.controlFanAutoOff(mRequestListener);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.natc_activity_fan_layout;
    }

    private void showFanTipDialog() {
        if (mNATCModel == null) {
            return;
        }
        String tip = (getString(R.string.constant_fan_tips_1));
        // The speed tip is added after a blank line, and only when the model is not on the 24V
        // protocol.
        if (!mNATCModel.is24VProtocol()) {
            tip += ("\n\n" + getString(R.string.Speed_Select_tips_1));
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.natc_widget_fan_tip_dialog_layout, null);
        TextView tipTextView = contentView.findViewById(R.id.text);
        tipTextView.setText(tip);

        CustomDialog.Builder builder = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.Fan))
                .setNegativeButton(getString(R.string.ok_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setContentView(contentView);
        builder.create().show();
    }

    private boolean ifEnableSelected() {
        if (mNATCModel == null) {
            return false;
        }
        // When the model is powered off, selection is refused and a toast tells the user why.
        if (!mNATCModel.getPower()) {
            ToastUtil.show(this, getString(R.string.Unavailable_in_Off_mode));
            return false;
        }
        return true;
    }


}
