/*
 * Shows a dehumidification screen with a white status bar and action bar, a black title and a back
 * icon, plus a switch image that toggles a translucent mask over the frame layout. The overrides
 * supply the layout, bar setup and view wiring to JBaseActivity. Loading has no work, and a tap
 * changes only the switch image and the mask.
 */
package com.branoro.air.ui.zone.northamerica.dehum;

import android.widget.ImageView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.StatusBarHelper;

public class NATCDehumidificationActivity extends JBaseActivity {

    private ImageView iv_switch;
    private MaskFrameLayout mask_framelayout;
    private boolean isOpen = false;

    @Override
    public void initBar() {
        // The status bar and the action bar both get white, behind the black title text set below.
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.Dehumidification), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        mask_framelayout = (MaskFrameLayout) findViewById(R.id.mask_framelayout);
        // The mask colour is set once here, before any tap can call showMask.
        mask_framelayout.setMaskColorRes(R.color.transparent_color_4C000000);

        // isOpen is flipped first, so each tap shows the state it turned on or off.
        // The flag lives only in this instance and starts as false.
        iv_switch.setOnClickListener(v -> {
            isOpen = !isOpen;
            if (isOpen){
                iv_switch.setBackgroundResource(R.drawable.switch_on);
                mask_framelayout.showMask();

            }else {
                iv_switch.setBackgroundResource(R.drawable.switch_off);
                mask_framelayout.hideMask();
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_natc_dehumidification;
    }
}
