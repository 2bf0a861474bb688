/*
 * A bottom-sheet dialog where the user picks one humidity option from a grid and flips a switch,
 * and both are reported through one listener. Builder.create inflates the layout, pins the window
 * to the bottom at full width, and then calls init. init needs the content view to be set first
 * because it looks up views by id; it builds the option list, the grid and the click handlers.
 * Tapping an option marks only that entry enabled and passes the entry's flag value; clicking the
 * checkbox passes 1 or 0. setInit restores the switch and the selected flag without firing the
 * listener, and it does nothing until init has run.
 */
package com.branoro.air.ui.version4.activity.air.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.air.adapter.AirHumidityAdapter;
import com.branoro.air.ui.version4.activity.air.bean.OptionBean;
import com.branoro.air.ui.component.recyclerView.SpaceItemDecoration;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

public class AirHumidityDialog extends Dialog {
    /**
     * Its clicks send 1 or 0 through the same listener that receives option flags, so the listener
     * has to tell the two apart by value.
     */
    private CheckBox mCheckBox;  // 选择开关

    private BaseRecyclerView mRecyclerView;

    /**
     * The selection lives in each bean's enable flag. These flags are changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<OptionBean> mData;

    private AirHumidityAdapter mAirHumidityAdapter;

    private OptionSelectedChangeListener mOptionSelectedChangeListener;

    /**
     * Builder.create calls this with the bottom sheet theme.
     */
    public AirHumidityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must run after setContentView, because every view here is found by id. isHasHighGear adds
     * the High option and picks a 4-column grid; otherwise the grid has 3 columns and wider side
     * margins.
     */
    private void init(Context context, boolean isHasHighGear) {

        mData = new ArrayList<>();

        // The add order fixes grid positions. Without High, positions 0, 1 and 2 are Low, Medium
        // and AI Control. With High, it sits at 2 and AI Control moves to 3. Each bean's int (40,
        // 60, 80, 102) is the value the listener receives.
        mData.add(new OptionBean(R.drawable.icon_humidity_low_enable, R.drawable.icon_humidity_low_disable,
                false, 40, context.getString(R.string.Low)));
        mData.add(new OptionBean(R.drawable.icon_humidity_med_enable, R.drawable.icon_humidity_med_disable,
                false, 60, context.getString(R.string.Medium)));
        if (isHasHighGear) {
            mData.add(new OptionBean(R.drawable.icon_humidity_high_enable, R.drawable.icon_humidity_high_disable,
                    false, 80, context.getString(R.string.High)));
        }
        mData.add(new OptionBean(R.drawable.icon_humidity_auto_enable, R.drawable.icon_humidity_auto_disable,
                false, 102, context.getString(R.string.AI_Control)));

        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);

        GridLayoutManager layoutManager;

        // Four items per row with 8dp spacing.
        if (isHasHighGear) {
            layoutManager = new GridLayoutManager(getContext(), 4);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) UnitHelper.dp2px(getContext(), 8), 4));
        } else {
            // Three items get 32dp start and end margins. If the layout params are not margin
            // params, the cast fails; the error is logged and the grid is still built.
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                marginLayoutParams.setMarginStart((int) UnitHelper.dp2px(getContext(), 32));
                marginLayoutParams.setMarginEnd((int) UnitHelper.dp2px(getContext(), 32));
                mRecyclerView.setLayoutParams(marginLayoutParams);
            } catch (Exception exception) {
                exception.printStackTrace();
                L.e("AirHumidityDialog", exception.getMessage());
            }
            layoutManager = new GridLayoutManager(getContext(), 3);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) UnitHelper.dp2px(getContext(), 12), 3));
        }
        mRecyclerView.setLayoutManager(layoutManager);

        mAirHumidityAdapter = new AirHumidityAdapter();

        mRecyclerView.setAdapter(mAirHumidityAdapter);

        // The clicked position indexes mData directly, so the adapter's item order must match
        // mData.
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
                // The highlight is updated before the listener hears the flag of the tapped entry.
                setSelectedIndex(position);
                if (mOptionSelectedChangeListener != null) {
                    mOptionSelectedChangeListener.onSelectedChange(mData.get(position).getFlagRes());
                }
            }
        });

        mCheckBox = (CheckBox) findViewById(R.id.CheckBox);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSwitchStatus();
            }
        });

        // The adapter was created above, so submitData's null check passes here.
        submitData(mData);

    }

    /**
     * Reports the switch's new state: the box has already toggled itself when its click arrives,
     * so a ticked box reports 1 and a cleared one 0.
     */
    private void changeSwitchStatus() {
        if (mCheckBox.isChecked()) {
            if (null != mOptionSelectedChangeListener) {
                mOptionSelectedChangeListener.onSelectedChange(1);
            }
        } else {
            if (null != mOptionSelectedChangeListener) {
                mOptionSelectedChangeListener.onSelectedChange(0);
            }
        }
    }

    /**
     * Does nothing if init has not yet created the adapter.
     */
    public void submitData(List<OptionBean> data) {
        if (mAirHumidityAdapter != null) {
            mAirHumidityAdapter.submitList(data);
        }
    }

    /**
     * Clears every entry and then enables the one at selectedIndex, so exactly one ends up
     * enabled. selectedIndex must lie within 0 to size minus 1.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setEnable(false);
            }
            mData.get(selectedIndex).setEnable(true);
        }
        mAirHumidityAdapter.notifyDataSetChanged();
    }

    /**
     * Matches entries by flag value rather than position. For example, selectedMode 60 enables
     * Medium, while a value that matches no flag leaves all entries disabled. setChecked does not
     * trigger the box's click listener, so restoring state reports nothing.
     */
    public void setInit(boolean isCheck, int selectedMode) {
        if (mCheckBox != null && mAirHumidityAdapter != null) {
            if (isCheck) {
                mCheckBox.setChecked(true);
                if (mData != null && !mData.isEmpty()) {
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).getFlagRes() == selectedMode) {
                            mData.get(i).setEnable(true);
                        } else {
                            mData.get(i).setEnable(false);
                        }
                    }
                    mAirHumidityAdapter.notifyDataSetChanged();
                }
            } else {
                mCheckBox.setChecked(false);
                if (mData != null && !mData.isEmpty()) {
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setEnable(false);
                    }
                    mAirHumidityAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void hideDialog() {
        dismiss();
    }

    public void setOptionSelectedChangeListener(OptionSelectedChangeListener optionSelectedChangeListener) {
        mOptionSelectedChangeListener = optionSelectedChangeListener;
    }

    /**
     * flag is either an option's value from its bean or 1/0 from the switch.
     */
    public interface OptionSelectedChangeListener {
        void onSelectedChange(int flag);
    }

    /**
     * Keeps only the High-gear choice until create builds the dialog.
     */
    public static class Builder {
        private Context mContext;
        private boolean mHasHighGear = false;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setHasHighGear(boolean isHasHighGear) {
            this.mHasHighGear = isHasHighGear;
            return this;
        }

        public AirHumidityDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AirHumidityDialog dialog = new AirHumidityDialog(mContext, R.style.bottom_view_style);
            // The content view is set before init further down, so init's findViewById calls can
            // find the layout's views.
            dialog.setContentView(inflater.inflate(R.layout.widget_air_humidity_option_dialog_layout, null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            // Bottom gravity, zero decor padding and full-width attributes make the sheet span the
            // screen edge to edge along the bottom.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            // The dialog closes with back or with a tap outside it.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.init(mContext, mHasHighGear);
            return dialog;
        }
    }
}
