/*
 * Shows a bottom-sheet dialog that lets the user pick an operating mode from a grid of icon
 * options. Builder collects which modes are enabled and which emergency-heat icon to use. Its
 * create() inflates the layout, pins the window full-width to the bottom and calls init, which
 * builds the option list and sizes the grid to its count. The same list backs the adapter and the
 * selection methods, so a tap marks one option selected and then reports that option's mode value,
 * not its position, to the listener.
 */
package com.branoro.air.ui.zone.northamerica.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.bean.OptionBean;
import com.branoro.air.ui.zone.component.OptionSelectedChangeListener;
import com.branoro.air.ui.zone.northamerica.adapter.NATCModeOptionAdapter;
import com.branoro.air.ui.component.recyclerView.SpaceItemDecoration;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

public class NATCModeBottomDialog extends Dialog {

    /**
     * Options in display order, built once in init. Positions here match adapter positions because
     * the same list is submitted to the adapter.
     */
    private List<OptionBean> data;

    private BaseRecyclerView mRecyclerView;

    private NATCModeOptionAdapter mNATCModeOptionAdapter;

    /**
     * May stay null; clicks still update the selection without reporting it.
     */
    private OptionSelectedChangeListener mOptionSelectedChangeListener;

    /**
     * Only create() also calls init. A dialog made directly has null data and a null adapter, so
     * submitData and setInitValue do nothing on it.
     */
    public NATCModeBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Every mode except emergency heat starts enabled, so create() yields four options if no
     * setter is called.
     */
    public static class Builder {
        private Context mContext;

        private boolean mNeedEmergencyHeat = false; // 是否需要应急热
        private boolean enableAutoMode = true;
        private boolean enableHeatMode = true;
        private boolean enableCoolMode = true;
        private boolean enablePowerOffMode = true;

        /**
         * 0 电应急
         * 1 气应急
         */
        private int emergencyHeatIconType = 0; // 应急热icon的类型:1 气应急，0 电应急

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setNeedEmergencyHeat(boolean needEmergencyHeat) {
            mNeedEmergencyHeat = needEmergencyHeat;
            return this;
        }

        public Builder setEnableAutoMode(boolean enableAutoMode) {
            this.enableAutoMode = enableAutoMode;
            return this;
        }

        public Builder setEnableHeatMode(boolean enableHeatMode) {
            this.enableHeatMode = enableHeatMode;
            return this;
        }

        public Builder setEnableCoolMode(boolean enableCoolMode) {
            this.enableCoolMode = enableCoolMode;
            return this;
        }

        public Builder setEnablePowerOffMode(boolean enablePowerOffMode) {
            this.enablePowerOffMode = enablePowerOffMode;
            return this;
        }

        public Builder setEmergencyHeatIconType(int emergencyHeatIconType) {
            this.emergencyHeatIconType = emergencyHeatIconType;
            return this;
        }

        /**
         * setContentView must run before init, because init looks up the recycler view inside the
         * inflated layout and would get null otherwise.
         */
        public NATCModeBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            NATCModeBottomDialog dialog = new NATCModeBottomDialog(mContext, R.style.bottom_view_style);
            dialog.setContentView(inflater.inflate(R.layout.natc_widget_mode_option_dialog_layout, null) ,new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//底部
            // Clearing the decor view's padding, together with the MATCH_PARENT width below, lets
            // the sheet span the full window width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.init(mNeedEmergencyHeat, enableAutoMode, enableHeatMode, enableCoolMode, enablePowerOffMode, emergencyHeatIconType);
            return dialog;
        }
    }

    /**
     * Appends options in a fixed order (auto, heat, cool, power off, emergency) and skips disabled
     * ones, so a mode's position depends on which modes come before it; for example, with auto
     * off, heat sits at position 0.
     */
    private void init(boolean needEmergencyHeat,
                      boolean enableAutoMode,
                      boolean enableHeatMode,
                      boolean enableCoolMode,
                      boolean enablePowerOffMode,
                      int emergencyHeatIconType) {
        data = new ArrayList<>();
        //自动模式
        if (enableAutoMode) {
            data.add(new OptionBean(NATCConstant.MODE_AUTO_INDEX, R.drawable.natc_icon_mode_auto_grey, getContext().getString(R.string.auto_)));
        }
        //制热模式
        if (enableHeatMode) {
            data.add(new OptionBean(NATCConstant.MODE_HEAT_INDEX, R.drawable.natc_icon_mode_heat_grey, getContext().getString(R.string.heat_)));
        }
        //制冷模式
        if (enableCoolMode) {
            data.add(new OptionBean(NATCConstant.MODE_COOL_INDEX, R.drawable.natc_icon_mode_cool_grey, getContext().getString(R.string.cool_)));
        }
        //关机模式
        if (enablePowerOffMode) {
            data.add(new OptionBean(NATCConstant.MODE_POWER_OFF_INDEX, R.drawable.natc_icon_mode_power_grey, getContext().getString(R.string.close)));
        }
        //应急热模式
        if (needEmergencyHeat) {
            // Any icon type above 0 picks the gas icon; 0 or a negative value picks the electric
            // one.
            int emergencyResId = emergencyHeatIconType > 0 ? R.drawable.natc_icon_mode_emergency_gas_grey : R.drawable.natc_icon_mode_emergency_grey;
            data.add(new OptionBean(NATCConstant.MODE_EMERGENCY_INDEX, emergencyResId, getContext().getString(R.string.Emergency_Heat_in_two_lines)));
        }
        RecyclerView.LayoutManager layoutManager = null;
        int spanCount = data.size();

        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        // Five options happen only when every mode, emergency included, is on. In a 6-column grid,
        // positions 0 to 3 take one column each and position 4 takes two, so 1+1+1+1+2 = 6 fills
        // exactly one row.
        if (spanCount == 5) {
            layoutManager = new GridLayoutManager(getContext(), 6);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 4) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            // Spacing is 10 dp here, 20 dp for four options and 30 dp for two; in each case the
            // second argument equals the option count.
            mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) UnitHelper.dp2px(getContext(), 10), 5));
        } else if (spanCount == 4) {
            layoutManager = new GridLayoutManager(getContext(), 4);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) UnitHelper.dp2px(getContext(), 20), 4));
        } else if (spanCount == 3) {
            // With three options there is no item decoration; 60 dp margins on each side narrow
            // the grid instead.
            try {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                lp.setMarginStart((int) UnitHelper.dp2px(getContext(), 60));
                lp.setMarginEnd((int) UnitHelper.dp2px(getContext(), 60));
                mRecyclerView.setLayoutParams(lp);
            } catch (Exception e) {
                // LayoutParams 不是 MarginLayoutParams 或为空时会抛异常
                e.printStackTrace();
                L.e("NATCModeBottomDialog", e.getMessage());
            }
            // Reached whether or not the margins were applied; if the cast failed, the grid just
            // keeps its full width.
            layoutManager = new GridLayoutManager(getContext(), 3);
        } else if (spanCount == 2) {
            // Two options get wider 100 dp margins plus 30 dp spacing, so the pair is pulled in
            // equally from both edges.
            try {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                lp.setMarginStart((int) UnitHelper.dp2px(getContext(), 100));
                lp.setMarginEnd((int) UnitHelper.dp2px(getContext(), 100));
                mRecyclerView.setLayoutParams(lp);
            } catch (Exception e) {
                // LayoutParams 不是 MarginLayoutParams 或为空时会抛异常
                e.printStackTrace();
                L.e("NATCModeBottomDialog", e.getMessage());
            }
            layoutManager = new GridLayoutManager(getContext(), 2);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) UnitHelper.dp2px(getContext(), 30), 2));
        } else {
            // Covers one option and also zero, when every mode is disabled; the grid is then
            // empty.
            layoutManager = new GridLayoutManager(getContext(), 1);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mNATCModeOptionAdapter = new NATCModeOptionAdapter();
        mRecyclerView.setAdapter(mNATCModeOptionAdapter);
        // The selection is updated before the listener runs, so the adapter already shows the new
        // choice. The listener receives the option's mode constant, such as MODE_HEAT_INDEX, not
        // the position.
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                setSelectedIndex(position);
                if (mOptionSelectedChangeListener != null) {
                    mOptionSelectedChangeListener.onSelectedChange(data.get(position).getIntValue());
                }
            }
        });
        // Runs after setAdapter, so the list reaches the new adapter instead of being skipped by
        // the null check in submitData.
        submitData(data);
    }

    /**
     * Passes the list only to the adapter; the data field used by setSelectedIndex and
     * setInitValue stays the list built in init.
     */
    public void submitData(List<OptionBean> data) {
        if (mNATCModeOptionAdapter != null) {
            mNATCModeOptionAdapter.submitList(data);
        }
    }

    /**
     * Takes a position in data, not a mode value. It clears every flag, then sets the one at
     * index, which must lie between 0 and size-1. The adapter is notified even when data is empty.
     */
    public void setSelectedIndex(int index) {
        if (null != data && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                OptionBean optionBean = data.get(i);
                optionBean.setSelected(false);
            }
            OptionBean optionBean = data.get(index);
            optionBean.setSelected(true);
        }
        mNATCModeOptionAdapter.notifyDataSetChanged();
    }

    /**
     * Selects by mode value rather than position and clears all others, so a value matching no
     * option leaves nothing selected; with auto disabled, setInitValue(MODE_HEAT_INDEX) selects
     * position 0.
     */
    public void setInitValue(int intValue) {
        if (null != data && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getIntValue() == intValue) {
                    data.get(i).setSelected(true);
                } else {
                    data.get(i).setSelected(false);
                }
            }
            mNATCModeOptionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置选中值发生变化之后的通知
     *
     * @param listener
     */
    public void setOptionSelectedChangeListener(OptionSelectedChangeListener listener) {
        mOptionSelectedChangeListener = listener;
    }

    public void hideDialog() {
        dismiss();
    }
}
