/*
 * Turns a list of Device objects into home-screen cards. The constructor hands the list to
 * BaseAdapter.submitList, onCreateViewHolder inflates one of two card layouts depending on
 * Utils.isCarrier(), and ItemViewHolder.bindDataFully fills a recycled card from one Device.
 * Binding branches first on the add-placeholder flag, then on online state, then on whether a
 * status object exists, and last on the device's type code. Each type branch reads its own status
 * model into shared local values, and one common block writes those values to the views. Card,
 * long-press and icon taps go to the OnItemClickListener given to setOnItemClickListener, while
 * every power switch shares the constructor's click listener and carries its Device in the view
 * tag; the refresh button re-queries data and then calls notifyDataSetChanged so all cards bind
 * again.
 */
package com.branoro.air.ui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.util.WHTemperatureUtil;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;

import java.util.List;

/**
 * Items are handed to BaseAdapter through submitList; this class supplies holder creation and the
 * per-card binding done in ItemViewHolder.
 */
public class MainRVAdapter extends BaseAdapter<Device, MainRVAdapter.ItemViewHolder> {

    /**
     * Context from the constructor; it resolves colors and strings, starts Glide requests and
     * shows the refresh toast, so it must stay usable for as long as cards are bound.
     */
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called. Every click lambda reads this field when the
     * click happens and checks it for null, so taps before a listener is set are dropped and long
     * presses return false.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * One listener shared by the power switch of every card; it can tell cards apart only through
     * the Device stored in the switch's tag at bind time.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Target size in pixels for custom device icons: 32 dp converted with the application context
     * and truncated to int, so a density of 2.75 gives 88 px. It is computed once, when the
     * adapter is built.
     */
    private int iconWidth = (int) (UnitHelper.dp2px(ContextUtil.getApplicationContext(), 32));


    /**
     * Stores the context and the shared switch listener, then hands the initial list to
     * BaseAdapter's submitList.
     */
    public MainRVAdapter(Context context, List<Device> list, View.OnClickListener listener) {
        mContext = context;
        mOnClickListener = listener;
        submitList(list);
    }

    /**
     * May be called after cards are bound: the click lambdas read the field at click time, not at
     * bind time, so a listener set later still receives taps from existing cards.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Creates a holder from the carrier card layout when Utils.isCarrier() is true, otherwise from
     * the default layout. Passing false for attachToRoot inflates with the parent's layout params
     * but leaves attaching the view to the parent.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Utils.isCarrier() ? getLayoutInflater(parent).inflate(R.layout.carrier_layout_main_item, parent, false) :
                getLayoutInflater(parent).inflate(R.layout.layout_main_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Holds the views of one card. A holder is reused for different devices, so bindDataFully must
     * set visibility, text and images afresh on each bind; any view a branch leaves untouched
     * keeps what the previous device put there.
     */
    public class ItemViewHolder extends BaseViewHolder<Device> {
        private RelativeLayout rl_root;
        private RelativeLayout rl_center;
        private RelativeLayout rl_add;
        private TextView mNameTxt;
        private TextView mTempTxt;
        private TextView mUnitTxt;
        private TextView mSpecialStatusTxt;
        private TextView mStatusTxt;
        private ImageView mSwitcher;
        private ImageView iv_refresh;
        private TextView mValueTxt;
        private TextView mVUnitTxt;
        private ImageView mMode;
        private ImageView mIcon;
        /**
         * Rotation animator for the refresh icon. The instance lives in iv_refresh's tag so it
         * survives rebinding, and this field is reloaded from the tag on each bind.
         */
        private ObjectAnimator mAnimator;
        private View mTempLayout;
        private View mValueLayout;
        private ImageView mWaterIcon;
        private RelativeLayout rl_refresh;

        /**
         * Looks up every child once. Both card layouts are searched with the same ids, so a new
         * view must carry the same id in both layouts or findViewById returns null for one of
         * them.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_center = itemView.findViewById(R.id.rl_center);
            rl_add = itemView.findViewById(R.id.rl_add);
            mNameTxt = itemView.findViewById(R.id.name);
            mTempTxt = itemView.findViewById(R.id.temp);
            mUnitTxt = itemView.findViewById(R.id.unit);
            mStatusTxt = itemView.findViewById(R.id.status);
            mSwitcher = itemView.findViewById(R.id.switcher);
            mValueTxt = itemView.findViewById(R.id.value);
            mVUnitTxt = itemView.findViewById(R.id.v_unit);
            mMode = itemView.findViewById(R.id.mode);
            mIcon = itemView.findViewById(R.id.icon);
            mTempLayout = itemView.findViewById(R.id.temp_parent);
            mValueLayout = itemView.findViewById(R.id.on_status_parent);
            mWaterIcon = itemView.findViewById(R.id.water_icon);
            iv_refresh = itemView.findViewById(R.id.iv_refresh);
            rl_refresh = itemView.findViewById(R.id.rl_refresh);
            mSpecialStatusTxt = itemView.findViewById(R.id.specialStatus);
        }

        /**
         * Fills the card for one Device. Listeners and the animator are set up first, then the
         * card takes one of three shapes: the add placeholder, an online device with or without
         * status, or an offline device. Custom icon loading, refresh wiring and switch visibility
         * follow the online/offline split, and the carrier tint runs last so it overrides colors
         * set earlier.
         */
        @Override
        public void bindDataFully(Device data, int position, int type) {
            // Listeners are replaced on every bind, so the position captured here and the device
            // in each lambda belong to the current bind.
            rl_root.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.OnClick(position);
                }
            });
            // Returning the listener's result lets it decide whether the long press is consumed;
            // with no listener false is returned and the event is not consumed.
            rl_root.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    return onItemClickListener.OnLongClick(position);
                }
                return false;
            });
            // Icon taps report the device id, read from the Device bound here, instead of a
            // position.
            mIcon.setOnClickListener(view -> {
                if (MainRVAdapter.this.onItemClickListener != null) {
                    MainRVAdapter.this.onItemClickListener.OnDeviceIconClick(data.getDeviceId());
                }
            });

            mSwitcher.setOnClickListener(mOnClickListener);
            // The shared switch listener finds the device through this tag, which is why it is set
            // on every bind, add placeholders included.
            mSwitcher.setTag(data);

            // Reuses the animator stored on iv_refresh by an earlier bind; a new one is built only
            // the first time this view is bound.
            mAnimator = (ObjectAnimator) iv_refresh.getTag();
            if (mAnimator == null) {
                mAnimator = ObjectAnimator.ofFloat(iv_refresh, "rotation", 0F, 360F);
                // A repeat count of 6 means seven passes of 1500 ms each, so one start spins the
                // icon for about 10.5 seconds unless end() stops it sooner.
                mAnimator.setRepeatCount(6);
                mAnimator.setDuration(1500);
                // Starts as soon as the animator is created, so a freshly built card spins until
                // the refresh visibility logic further down ends it.
                mAnimator.start();
                mAnimator.setInterpolator(new LinearInterpolator());
                if (!data.isAdd) {
                    mAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
                // Storing the animator in the view tag lets later binds and the refresh click find
                // this same instance.
                iv_refresh.setTag(mAnimator);
            }
            // Add placeholder card: only rl_add shows, and the refresh button loses its listeners
            // so a holder recycled from a device card cannot run that device's refresh click.
            if (data.isAdd) {
                rl_add.setVisibility(View.VISIBLE);
                rl_center.setVisibility(View.GONE);
                rl_refresh.setVisibility(View.GONE);
                rl_refresh.setOnClickListener(null);
                rl_refresh.setOnLongClickListener(null);

                // A spin started on this holder is stopped, since the placeholder has no refresh
                // button to show it.
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.end();
                }
            } else {

                // The add view is hidden before device data is read, so a holder reused from a
                // placeholder does not show both layouts.
                rl_add.setVisibility(View.GONE);
                rl_center.setVisibility(View.VISIBLE);
                // A custom icon request left by a previous bind would draw over this device's icon.
                Glide.with(mContext).clear(mIcon);

                if (data != null) {
                    mNameTxt.setText(data.getName());
                    // Online cards use black for name and status; offline cards gray the name and
                    // use main_item_off_color for the status. On carrier builds the status color
                    // is replaced again by the tint at the end.
                    int nameTxtColor = mContext.getResources().getColor(data.isOnline() ? R.color.common_black : R.color.common_gray);
                    int statusTxtColor = mContext.getResources().getColor(data.isOnline() ? R.color.common_black : R.color.main_item_off_color);
                    mNameTxt.setTextColor(nameTxtColor);
                    mStatusTxt.setTextColor(statusTxtColor);
                    if (data.isOnline()) {

                        if (data.getStatus() != null) {
                            // Defaults shared by all type branches, each of which fills only what
                            // it knows. An unmatched type code leaves powerOn false, so the common
                            // block below shows the power-off status and hides the value row.
                            boolean powerOn = false;
                            int backgroundIcon = 0;
                            String temp = "";
                            String unit = "";
                            String value = "";
                            String tempUnit = "";
                            boolean isVacation = false;

                            // Type codes are compared after upper-casing both sides, so "0xa1" and
                            // "0XA1" both match.
                            if ("0xA1".toUpperCase().equals(data.getType().toUpperCase())) {  //除湿机
                                // The powered-on icon is set before the model check, so it remains
                                // even when the status is not a DeHumidification.
                                mIcon.setImageResource(R.drawable.main_icon_dehu_on);
                                DeHumidification model = null;
                                if (data.getStatus() instanceof DeHumidification) {
                                    model = (DeHumidification) data.getStatus();
                                }

                                if (model != null) {
                                    powerOn = model.powerMode == 1;
                                    tempUnit = "%";
                                    int humidity = model.humidity;
                                    // Formatting example: a set value printed as "55.0" becomes
                                    // "55"; an int humidity such as 48 prints with no fraction, so
                                    // the replace leaves "48".
                                    value = String.valueOf(model.humidity_set).replace(".0", "");
                                    String current = String.valueOf(humidity).replace(".0", "");

                                    // The on/off icon is refined only when the B5 data is a
                                    // DeHumiFunctions; isDM() then picks the dm icon pair over the
                                    // dehumidifier pair.
                                    if (data.getB5() != null && data.getB5() instanceof DeHumiFunctions) {
                                        if(data.isDM()) {
                                            mIcon.setImageResource(powerOn ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
                                        } else {
                                            mIcon.setImageResource(powerOn ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
                                        }
                                    }
                                    // The mode icon starts as main_dehu_mode_c, so setMode values
                                    // outside 1, 2, 3, 4, 9 and 10 still get an icon; setMode 9,
                                    // for example, picks the eco icon.
                                    backgroundIcon = R.drawable.main_dehu_mode_c;
                                    if (model.setMode == 1) {
                                        backgroundIcon = R.drawable.main_dehu_mode_a;
                                    } else if (model.setMode == 2) {
                                        backgroundIcon = R.drawable.main_dehu_mode_c;
                                    } else if (model.setMode == 3) {
                                        backgroundIcon = R.drawable.main_dehu_mode_ai;
                                    } else if (model.setMode == 4) {
                                        backgroundIcon = R.drawable.main_dehu_mode_dc;
                                    } else if (model.setMode == 9) {
                                        backgroundIcon = R.drawable.main_dehu_mode_eco;
                                    } else if (model.setMode == 10) {
                                        backgroundIcon = R.drawable.main_dehu_mode_silent;
                                    }

                                    unit = "%";
                                    // The large text shows the current humidity and the value row
                                    // shows the humidity set point, both with a percent sign.
                                    mTempTxt.setText(current);
                                    mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
                                    mTempLayout.setVisibility(View.VISIBLE);
                                }
                            } else if ("0xAC".toUpperCase().equals(data.getType().toUpperCase())) {   //空调
                                DeviceStatus model = null;
                                if (data.getStatus() instanceof DeviceStatus) {
                                    model = (DeviceStatus) data.getStatus();
                                }
                                if (model != null) {
                                    CmdB5 b5 = null;
                                    // B5 data is optional here; with no CmdB5 the half-degree
                                    // option stays off and the aux icons cannot be chosen.
                                    if (data.getB5() instanceof CmdB5) {
                                        b5 = (CmdB5) data.getB5();
                                    }
                                    // half-degree set temperature is only shown in Celsius when the device supports it
                                    boolean tempOptions = false;
                                    if (b5 != null) {
                                        if (b5.isHavePoint && model.tempUnit == 0) {//0为摄氏度
                                            tempOptions = true;
                                        }
                                    }
                                    powerOn = model.powerStatus == 1;
                                    mIcon.setImageResource(powerOn ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
                                    float target = model.setTemperature;
                                    // The indoor reading is cast to int before widening to double,
                                    // so a fraction is dropped: 23.7 becomes 23.0 and prints as
                                    // "23".
                                    double tempNum = (int) model.indoor_temp;
                                    // Example: a set temperature of 24.0f prints as "24.0" and
                                    // becomes "24".
                                    value = String.valueOf(target).replace(".0", "");
                                    String current = String.valueOf(tempNum).replace(".0", "");

                                    // With the half-degree option, a nonzero setTemperature_dot
                                    // appends ".5", so a set point of 24 with the dot flag shows
                                    // "24.5".
                                    if (tempOptions && model.setTemperature_dot != 0) {
                                        value = value + ".5";
                                    }
                                    // Without the option a ".5" from the float is removed: a 24.5f
                                    // set temperature prints as "24.5" and ends as "24".
                                    if (!tempOptions) {
                                        value = value.replace(".5", "");
                                    }
                                    // tempUnit 0 picks the first symbol and any other value the
                                    // second; the same symbol is later copied into tempUnit so the
                                    // set value and the current reading share it.
                                    unit = model.tempUnit == 0 ? "\u2103" : "\u2109";
                                    backgroundIcon = R.drawable.main_ac_mode_c;
                                    // Mode 4 starts from main_ac_mode_he; modes 1, 5 and 3 have
                                    // their own icons, and every other mode, 2 included, falls
                                    // back to main_ac_mode_c.
                                    if (model.mode == 4) {
                                        backgroundIcon = R.drawable.main_ac_mode_he;
                                        if (b5 != null && b5.isContainAuxOrAuxHeat()) {
                                            backgroundIcon = model.isAuxMode() ? R.drawable.main_ac_mode_aux : backgroundIcon;
                                            // The aux-and-heat check runs after the aux check, so
                                            // if both report true the aux-and-heat icon wins; if
                                            // neither does, main_ac_mode_he stays.
                                            backgroundIcon = model.isAuxAndHeatMode() ? R.drawable.main_ac_mode_auxandheat : backgroundIcon;
                                        }
                                    } else if (model.mode == 1) {
                                        backgroundIcon = R.drawable.main_ac_mode_a;
                                    } else if (model.mode == 5) {
                                        backgroundIcon = R.drawable.main_ac_mode_f;
                                    } else if (model.mode == 3) {
                                        backgroundIcon = R.drawable.main_ac_mode_hu;
                                    } else {
                                        backgroundIcon = R.drawable.main_ac_mode_c;
                                    }
                                    mTempTxt.setText(current);
                                    // The current reading shows only inside a fixed range: 16 to
                                    // 122 when tempUnit is 1, otherwise -9 to 50, both inclusive.
                                    // A reading of 130 in unit 1 sets INVISIBLE, which hides the
                                    // text but keeps its space so the card layout does not shift.
                                    if (model.tempUnit == 1) {
                                        if (tempNum >= 16 && tempNum <= 122) {
                                            mTempLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            mTempLayout.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        if (tempNum >= -9 && tempNum <= 50) {
                                            mTempLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            mTempLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
                                    tempUnit = unit;
                                }

                            } else if ("0xC3".toUpperCase().equals(data.getType().toUpperCase())) { //热泵
                                DeviceStatus model = null;
                                if (data.getStatus() instanceof DeviceStatus) {
                                    model = (DeviceStatus) data.getStatus();
                                }
                                if (model != null) {
                                    powerOn = model.powerStatus == 1;
                                    mIcon.setImageResource(powerOn ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
                                    float target = model.setTemperature;
                                    // The large text for this type comes from atwDhwSetTemperature
                                    // and is not truncated, so 45.5 prints as "45.5" while 45.0
                                    // prints as "45".
                                    double tempNum = model.atwDhwSetTemperature;
                                    value = String.valueOf(target).replace(".0", "");
                                    String current = String.valueOf(tempNum).replace(".0", "");

                                    // Here the half-degree suffix depends only on Celsius units
                                    // and a nonzero setTemperature_dot; no B5 capability is
                                    // consulted.
                                    if (model.tempUnit == 0 && model.setTemperature_dot != 0) {//0为摄氏度
                                        value = value + ".5";
                                    }
                                    tempUnit = model.tempUnit == 0 ? "\u2103" : "\u2109";
                                    backgroundIcon = R.drawable.atw_heat;
                                    mTempTxt.setText(current);
                                    // The same visibility ranges as in the 0xAC branch apply, here
                                    // to the value shown as the large text.
                                    if (model.tempUnit == 1) {
                                        if (tempNum >= 16 && tempNum <= 122) {
                                            mTempLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            mTempLayout.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        if (tempNum >= -9 && tempNum <= 50) {
                                            mTempLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            mTempLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    // This type shows the water-heat image beside the large text
                                    // instead of the home background, and the mode icon is fixed
                                    // to atw_heat whatever the mode.
                                    mWaterIcon.setImageResource(R.drawable.atw_heat_water);
                                    unit = tempUnit;
                                }
                            } else if ("0xCD".toUpperCase().equals(data.getType().toUpperCase())) {//热水器
                                // celsiusUnit defaults to true and takes the model's flag only
                                // when the status is a WHStatusModel; it drives the display
                                // conversion of both set and current temperatures below.
                                boolean celsiusUnit = true;
                                WHStatusModel model = null;
                                if (data.getStatus() instanceof WHStatusModel) {
                                    model = (WHStatusModel) data.getStatus();
                                    celsiusUnit = model.isCelsiusUnit();
                                }
                                if (model != null) {
                                    // Unit labels for this type come from string resources rather
                                    // than fixed symbols.
                                    if (model.isCelsiusUnit()) {
                                        unit = mIcon.getContext().getString(R.string.celsius_label);
                                    } else {
                                        unit = mIcon.getContext().getString(R.string.fahrenheit_label);
                                    }
                                    powerOn = model.getPower();
                                    mIcon.setImageResource(powerOn ? R.drawable.main_icon_wh_on : R.drawable.main_icon_wh_off);
                                    // Mode values 1 to 5 each pick an icon; any other value leaves
                                    // backgroundIcon at 0.
                                    switch (model.getModeSet()) {
                                        case 1:
                                            backgroundIcon = R.drawable.main_wh_mode_e;
                                            break;
                                        case 2:
                                            backgroundIcon = R.drawable.main_wh_mode_h;
                                            break;
                                        case 3:
                                            backgroundIcon = R.drawable.main_wh_mode_heat;
                                            break;
                                        case 4:
                                            backgroundIcon = R.drawable.main_wh_mode_smart;
                                            break;
                                        case 5:
                                            backgroundIcon = R.drawable.main_wh_mode_heatpump;
                                            break;
                                        default:
                                            break;
                                    }

                                    // Set and current temperatures both go through
                                    // WHTemperatureUtil.covertDisplayTemp with the same unit flag,
                                    // so both appear in one unit on the card.
                                    value = String.valueOf(WHTemperatureUtil.covertDisplayTemp(model.getTempSet(), celsiusUnit));
                                    mWaterIcon.setImageResource(R.drawable.main_wh_currtent_temp);
                                    mTempTxt.setText(String.valueOf(WHTemperatureUtil.covertDisplayTemp(model.getCurrentTemp(), celsiusUnit)));
                                    // Vacation hides the temperature block whatever the power
                                    // state; the common block below then shows the vacation label
                                    // instead of the value row.
                                    if (model.getVacationEnable()) {//假期模式
                                        isVacation = true;
                                        mTempLayout.setVisibility(View.GONE);
                                    } else {
                                        // Outside vacation the current temperature shows only
                                        // while powered on, and GONE also removes its space.
                                        mTempLayout.setVisibility(powerOn ? View.VISIBLE : View.GONE);
                                    }
                                    tempUnit = unit;
                                }
                            } else if ("0x44".toUpperCase().equals(data.getType().toUpperCase())) {
                                // The cached record decides which status model applies: only the
                                // exact string TYPE_THERMOSTAT selects the thermostat path, and
                                // anything else, a null record included, falls to the zone
                                // controller path.
                                String deviceRecord = DeviceTypeCacheHelper.getRecord(data.getDeviceId());
                                if ("TYPE_THERMOSTAT".equals(deviceRecord)) {
                                    NATCModel model = null;
                                    if (data.getStatus() instanceof NATCModel) {
                                        model = (NATCModel) data.getStatus();
                                    }
                                    if (null != model) {
                                        powerOn = model.getPower();
                                        if (model.isCelsiusUnit()) {
                                            tempUnit = mIcon.getContext().getString(R.string.celsius_label);
                                        } else {

                                            tempUnit = mIcon.getContext().getString(R.string.fahrenheit_label);
                                        }

                                        // The mode index picks both the mode icon and which set
                                        // point fills the value row. Index 1 in a dual zone shows
                                        // the cool set point in the value row and the heat set
                                        // point in the large text; with one zone, and for indexes
                                        // 2, 4 and 6, only one set point shows and the large text
                                        // and its icon are cleared.
                                        if (model.getModeIndex() == 1) {
                                            if (model.isDualTempZone()) {
                                                backgroundIcon = R.drawable.natc_icon_main_mode_cool;
                                                value = String.valueOf(model.getCoolTempSet());
                                                mWaterIcon.setImageResource(R.drawable.natc_icon_main_mode_heat);
                                                mTempTxt.setText(String.valueOf(model.getHeatTempSet()));
                                                // Only this dual-zone case fills unit, so in every
                                                // other thermostat mode the unit text beside the
                                                // large number stays empty.
                                                unit = tempUnit;
                                            } else {
                                                backgroundIcon = R.drawable.natc_icon_main_mode_auto;
                                                value = String.valueOf(model.getHeatTempSet());
                                                mWaterIcon.setImageDrawable(null);
                                                mTempTxt.setText(null);
                                            }
                                        } else if (model.getModeIndex() == 2) {
                                            backgroundIcon = R.drawable.natc_icon_main_mode_cool;
                                            value = String.valueOf(model.getCoolTempSet());
                                            mWaterIcon.setImageDrawable(null);
                                            mTempTxt.setText(null);
                                        } else if (model.getModeIndex() == 4) {
                                            backgroundIcon = R.drawable.natc_icon_main_mode_heat;
                                            value = String.valueOf(model.getHeatTempSet());
                                            mWaterIcon.setImageDrawable(null);
                                            mTempTxt.setText(null);
                                        } else if (model.getModeIndex() == 6) {
                                            backgroundIcon = R.drawable.natc_icon_main_mode_emergencyheat;
                                            // A positive emergency heat icon type swaps in the gas
                                            // variant of the emergency heat icon.
                                            if (model.getEmergencyHeatIconType() > 0) {
                                                backgroundIcon = R.drawable.natc_icon_main_mode_emergencyheat_gas;
                                            }

                                            value = String.valueOf(model.getHeatTempSet());
                                            mWaterIcon.setImageDrawable(null);
                                            mTempTxt.setText(null);
                                        } else if (model.getModeIndex() == 5) {
                                            // Fan mode shows a fan label instead of a temperature;
                                            // speed index 3 picks the high icon, 2 the medium
                                            // icon, and any other value falls to the low icon.
                                            if (model.getFanSpeedIndex() == 3) {
                                                backgroundIcon = R.drawable.natc_icon_main_fan_high;
                                            } else if (model.getFanSpeedIndex() == 2) {
                                                backgroundIcon = R.drawable.natc_icon_main_fan_med;
                                            } else {
                                                backgroundIcon = R.drawable.natc_icon_main_fan_low;
                                            }
                                            // Clearing tempUnit keeps a degree label from trailing
                                            // the fan text.
                                            tempUnit = "";
                                            value = mContext.getString(R.string.fan_);
                                            mWaterIcon.setImageDrawable(null);
                                            mTempTxt.setText(null);
                                        } else {
                                            // Any other mode index leaves value empty and
                                            // backgroundIcon at 0, so the value row shows no text.
                                            tempUnit = "";
                                            mWaterIcon.setImageDrawable(null);
                                            mTempTxt.setText(null);
                                        }

                                        mIcon.setImageResource(powerOn ? R.drawable.natc_icon_main_thermostat_on : R.drawable.natc_icon_main_thermostat_off);
                                        // For the thermostat the temperature block follows power
                                        // alone, whatever the mode.
                                        mTempLayout.setVisibility(powerOn ? View.VISIBLE : View.GONE);
                                    }

                                } else {
                                    ZoneControllerModel model = null;
                                    if (data.getStatus() instanceof ZoneControllerModel) {
                                        model = (ZoneControllerModel) data.getStatus();
                                    }
                                    if (model != null) {
                                        boolean isCelsiusUnit = model.isCelsiusUnit();
                                        if (isCelsiusUnit) {
                                            unit = mIcon.getContext().getString(R.string.celsius_label);
                                        } else {
                                            unit = mIcon.getContext().getString(R.string.fahrenheit_label);
                                        }
                                        powerOn = model.getPower();
                                        mIcon.setImageResource(powerOn ? R.drawable.main_icon_zone_on : R.drawable.main_icon_zone_off);
                                        // The mode icon defaults to cool; modes 4, 1, 5 and 3
                                        // override it and any other value keeps cool.
                                        backgroundIcon = R.drawable.zone_icon_main_mode_cool;
                                        if (model.getMode() == 4) {
                                            backgroundIcon = R.drawable.zone_icon_main_mode_heat;
                                        } else if (model.getMode() == 1) {
                                            backgroundIcon = R.drawable.zone_icon_main_mode_auto;
                                        } else if (model.getMode() == 5) {
                                            backgroundIcon = R.drawable.zone_icon_main_mode_fan;
                                        } else if (model.getMode() == 3) {
                                            backgroundIcon = R.drawable.zone_icon_main_mode_dry;
                                        }
                                        // Fahrenheit readings pass through stripTrailingZeros;
                                        // Celsius readings are shown as covertDisplayIndoorTemp
                                        // returns them.
                                        if (isCelsiusUnit) {
                                            mTempTxt.setText(String.valueOf(ZoneTemperatureUtil.covertDisplayIndoorTemp(model.getIndoorTemp(), isCelsiusUnit)));
                                        } else {
                                            mTempTxt.setText(NumberFormatUtil.stripTrailingZeros(String.valueOf(ZoneTemperatureUtil.covertDisplayIndoorTemp(model.getIndoorTemp(), isCelsiusUnit))));
                                        }
                                        // A raw indoor temperature of exactly -100.0F overrides
                                        // the converted text with "N/A"; the check reads the model
                                        // value, so it works in either unit.
                                        if (model.getIndoorTemp() == -100.0F) {
                                            mTempTxt.setText("N/A");
                                        }
                                        value = String.valueOf(ZoneTemperatureUtil.covertDisplayTemp(model.getSetTemp(), isCelsiusUnit));

                                        if (!isCelsiusUnit) {
                                            value = NumberFormatUtil.stripTrailingZeros(value);
                                        }

                                        // Mode 5 shows neither a set point nor a unit, leaving the
                                        // value row empty while its mode icon still shows.
                                        if (model.getMode() == 5) {
                                            tempUnit = "";
                                            value = "";
                                        } else {
                                            tempUnit = unit;
                                        }

                                        mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
                                        mTempLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else if ("0x4F".toUpperCase().equals(data.getType().toUpperCase())) {
                                // Only the icon is set for this type; powerOn stays false, so the
                                // card shows the power-off status and hides the value row.
                                mIcon.setImageResource(R.drawable.main_icon_freshair_off);
                            }
                            // Vacation replaces the status text and the value row with the special
                            // label; the switch image still follows powerOn.
                            if (isVacation) {
                                mSpecialStatusTxt.setText(R.string.vacation_mode);
                                mSpecialStatusTxt.setVisibility(View.VISIBLE);
                                mStatusTxt.setVisibility(View.GONE);
                                mValueLayout.setVisibility(View.GONE);

                                if (Utils.isCarrier()) {
                                    mSwitcher.setImageResource(powerOn ? R.drawable.carrier_switch_new_on : R.drawable.carrier_switch_new_off);
                                } else {
                                    mSwitcher.setImageResource(powerOn ? R.drawable.switch_on : R.drawable.switch_off);
                                }

                            } else {
                                mSpecialStatusTxt.setVisibility(View.GONE);
                                // temp is not reassigned in any branch, so while powered off the
                                // unit text is empty; while on it shows the branch's unit.
                                mUnitTxt.setText(powerOn ? unit : temp);
                                mValueTxt.setText(value);
                                mVUnitTxt.setText(tempUnit);

                                mMode.setImageResource(backgroundIcon);
                                // While on, the status text is emptied and hidden and the value
                                // row shows; while off, the power-off message shows and the value
                                // row is removed.
                                mStatusTxt.setText(powerOn ? R.string.empty_string : R.string.main_card_power_off);
                                mStatusTxt.setVisibility(powerOn ? View.GONE : View.VISIBLE);
                                mValueLayout.setVisibility(powerOn ? View.VISIBLE : View.GONE);
                                // Carrier builds use their own switch drawables; in both cases the
                                // switch image follows powerOn.
                                if (Utils.isCarrier()) {
                                    mSwitcher.setImageResource(powerOn ? R.drawable.carrier_switch_new_on : R.drawable.carrier_switch_new_off);
                                } else {
                                    mSwitcher.setImageResource(powerOn ? R.drawable.switch_on : R.drawable.switch_off);
                                }
                            }
                        } else {
                            // With no status yet, the views that a previous bind on this recycled
                            // holder filled are cleared, so no other device's values remain.
                            mSpecialStatusTxt.setVisibility(View.GONE);
                            mIcon.setImageDrawable(null);
                            mTempLayout.setVisibility(View.INVISIBLE);
                            mStatusTxt.setVisibility(View.GONE);
                            mValueLayout.setVisibility(View.GONE);
                            mSwitcher.setImageDrawable(null);
                        }
                    } else {   //offline状态
                        // Offline cards hide the temperature block but keep its space; the icon is
                        // picked by type code, with the same thermostat record check as the online
                        // path.
                        mTempLayout.setVisibility(View.INVISIBLE);
                        if ("0xA1".toUpperCase().equals(data.getType().toUpperCase())) {
                            mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
                        } else if ("0xAC".toUpperCase().equals(data.getType().toUpperCase())) {
                            mIcon.setImageResource(R.drawable.main_icon_air_offline);
                        } else if ("0xC3".toUpperCase().equals(data.getType().toUpperCase())) {

                            mIcon.setImageResource(R.drawable.main_icon_atw_offline);
                        } else if ("0xCD".toUpperCase().equals(data.getType().toUpperCase())) {
                            mIcon.setImageResource(R.drawable.main_icon_wh_offline);

                        } else if ("0x4F".toUpperCase().equals(data.getType().toUpperCase())) {
                            mIcon.setImageResource(R.drawable.main_icon_freshair_offline);
                        } else if ("0x44".toUpperCase().equals(data.getType().toUpperCase())) {
                            String deviceRecord = DeviceTypeCacheHelper.getRecord(data.getDeviceId());
                            if ("TYPE_THERMOSTAT".equals(deviceRecord)) {
                                mIcon.setImageResource(R.drawable.natc_icon_main_thermostat_offline);
                            } else {
                                mIcon.setImageResource(R.drawable.main_icon_zone_offline);
                            }
                        }
                        // The offline message shows and both the value row and the special label
                        // are hidden, so values from an earlier online bind on this holder are not
                        // visible.
                        mStatusTxt.setText(R.string.Offline);
                        mStatusTxt.setVisibility(View.VISIBLE);
                        mValueLayout.setVisibility(View.GONE);
                        mSpecialStatusTxt.setVisibility(View.GONE);
                    }

                    // A custom icon URL replaces the type icon. The icon chosen above serves as
                    // the placeholder while loading, and the image is cropped to a circle and
                    // sized to iconWidth square; this runs after the type branches so the
                    // placeholder is the matching type icon.
                    if (!TextUtils.isEmpty(data.getDeviceCustomIconUrl())) {
                        Glide.with(mContext).load(data.getDeviceCustomIconUrl())
                                .placeholder(mIcon.getDrawable())
                                .transform(new CircleCrop())
                                .override(iconWidth, iconWidth)
                                .into(mIcon);
                    }

                    // The refresh click reloads this device: it shows a reload toast, restarts the
                    // spin if it is idle, requests B5 data again and refreshes the SDK device
                    // list.
                    rl_refresh.setOnClickListener(v -> {
                        ToastUtil.show(mContext, mContext.getString(R.string.reloadTips));
                        ObjectAnimator objectAnimator = (ObjectAnimator) iv_refresh.getTag();
                        // A running spin is left alone; only an idle animator is started again.
                        if (objectAnimator != null && !objectAnimator.isRunning()) {
                            objectAnimator.start();
                        }
                        // The B5-sent flag on this Device is reset before queryB5Data is called on
                        // it.
                        data.setCmdB5Send(false);
                        // Success and error of the SDK list refresh both call
                        // notifyDataSetChanged, so every card binds again and the visibility rule
                        // below can hide this button and end the spin once status and B5 data
                        // exist.
                        data.queryB5Data();
                        //update sdk device status
                        App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
                            @Override
                            public void onComplete(List<Bundle> bundles) {
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                                notifyDataSetChanged();
                            }
                        });
                    });
                    // A long press on the refresh button is reported like a long press on the
                    // card, with the same position.
                    rl_refresh.setOnLongClickListener(v -> {
                        if (onItemClickListener != null) {
                            return onItemClickListener.OnLongClick(position);
                        }
                        return false;
                    });

                    // show the refresh button while an online device still lacks status or B5 data
                    if ("0xCD".toUpperCase().equals(data.getType().toUpperCase())) {
                        // For the water heater only the status is required, B5 data is not, so the
                        // button shows when an online water heater has no status.
                        if (data.getStatus() == null && data.isOnline()) {
                            rl_refresh.setVisibility(View.VISIBLE);
                        } else {
                            rl_refresh.setVisibility(View.GONE);
                            // Ending the animator when the button hides stops a spin started on
                            // creation or by a refresh tap.
                            if (mAnimator != null) {
                                mAnimator.end();
                            }
                        }
                    } else if (data.getStatus() == null || data.getB5() == null) {
                        // Other types need both status and B5 data: an online device missing
                        // either shows the button, while an offline one hides it.
                        if (data.isOnline()) {
                            rl_refresh.setVisibility(View.VISIBLE);
                        } else {
                            rl_refresh.setVisibility(View.GONE);
                            if (mAnimator != null) {
                                mAnimator.end();
                            }
                        }
                    } else {
                        rl_refresh.setVisibility(View.GONE);
                        if (mAnimator != null) {
                            mAnimator.end();
                        }
                    }
                    // The switch shows only for online devices, so offline cards cannot be toggled
                    // from the list.
                    mSwitcher.setVisibility(data.isOnline() ? View.VISIBLE : View.GONE);

                }
                // On carrier builds one fixed color is applied last, replacing the status color
                // set from online state and tinting the mode and background icons along with every
                // value text.
                if (Utils.isCarrier()) {
                    int color = Color.parseColor("#617080");
                    mMode.setColorFilter(color);
                    mWaterIcon.setColorFilter(color);
                    mTempTxt.setTextColor(color);
                    mUnitTxt.setTextColor(color);
                    mStatusTxt.setTextColor(color);
                    mValueTxt.setTextColor(color);
                    mVUnitTxt.setTextColor(color);
                }
            }
        }

        @Override
        public void bindDiffData(Device data, Bundle diffData, int position, int type) {

        }
    }

    /**
     * Callbacks for card interaction; the positions passed are the ones captured by the bind that
     * set the listeners.
     */
    public interface OnItemClickListener {
        void OnClick(int position);

        /**
         * The return value becomes the long-click result for both the card and its refresh button,
         * so returning true consumes the press.
         */
        boolean OnLongClick(int position);

        /**
         * Receives the bound device's id rather than a list position.
         */
        void OnDeviceIconClick(String deviceId);
    }
}
