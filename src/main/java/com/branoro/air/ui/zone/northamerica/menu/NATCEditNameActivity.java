/*
 * Lets the user rename the current device. The text field passes input through emoji, length and
 * allowed-character filters and shows a live character count. Tapping Save in the top bar runs
 * checkNameValid, which refuses empty, overlong or duplicate names with a toast. Otherwise
 * doHttpChangeDeviceName sends the new name through the user device manager while a loading dialog
 * is shown. On success it posts UpdateDeviceNameEvent with the new name and finishes, which is how
 * the about screen learns of the change.
 */
package com.branoro.air.ui.zone.northamerica.menu;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.filter.EmojiInputFilter;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.schedule.ScheduleEnglishInputFilter;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.widget.searchbar.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NATCEditNameActivity extends JBaseActivity {
    /**
     * Maximum name length in characters; the input LengthFilter and the save check both use it,
     * and it is the counter's denominator.
     */
    private static final int NAME_LENGTH_LIMIT = 19;
    private Device mDevice;
    private NATCModel mNATCModel;

    private TextView mCountTxt;
    private SearchEditText mCustomNameEt;

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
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
        initTitle(getString(R.string.device_name_), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
        initTopRight(true, 1, R.string.save);
        ((TextView) findViewById(R.id.layout_top_right_text)).setTextColor(ResourseUtils.getColor(this, R.color.black));
    }

    @Override
    public void initView() {
        InputFilter emojiFilter = new EmojiInputFilter();
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(NAME_LENGTH_LIMIT);
        ScheduleEnglishInputFilter scheduleEnglishInputFilter = new ScheduleEnglishInputFilter(NATCConstant.AVAILABLE_CHAR_LIST_FOR_INPUT);
        // Filters run in array order: emoji are dropped first, then the text is cut to 19
        // characters, then the allowed-character filter applies to what remains.
        InputFilter[] filters = {emojiFilter, lengthFilter, scheduleEnglishInputFilter};
        mCountTxt = findViewById(R.id.countText);
        mCustomNameEt = findViewById(R.id.customNameEdit);

        mCustomNameEt.setNeedCancelBtnPermanent(true);
        mCustomNameEt.hideSearchDrawable();
        mCustomNameEt.getSearchEditText().setFilters(filters);
        mCustomNameEt.getSearchEditText().setHint("");
        mCustomNameEt.setSearchLayoutBackground(null);
        mCustomNameEt.addCustomTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCountTxt != null) {
                    // The counter reads length over limit; for example, a 7-character name shows
                    // 7/19.
                    mCountTxt.setText(String.format("%d/%d", s.length(),NAME_LENGTH_LIMIT));
                }
            }
        });

        // Setting the current name after the watcher is attached makes the counter show its length
        // from the start.
        mCustomNameEt.getSearchEditText().setText(mDevice.getName());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Only the top-right Save text triggers validation; every other id is left to the base
        // class handling above.
        if (id == R.id.layout_top_right_text) {
            checkNameValid();
        }
    }

    private void checkNameValid() {
        if (mCustomNameEt == null) {
            return;
        }
        if (mDevice == null) {
            return;
        }
        String customName;
        // Holds the names of every appliance the app knows, so the check below can refuse a name
        // another device already uses.
        List<String> deviceNameList = new ArrayList<>();
        if (App.getInstance().getDeviceInfos() != null){
            for (ApplianceInfo info: App.getInstance().getDeviceInfos()){
                deviceNameList.add(info.getName());
            }
        }
        customName = mCustomNameEt.getSearchEditText().getText().toString();

        if (TextUtils.isEmpty(customName)) {
            ToastUtil.show(this, getString(R.string.device_name_should_not_be_empty));
            return;
        }
        // A second guard beside the LengthFilter: a 20-character name is refused here with the
        // less-than-20 message.
        if (customName.length() > NAME_LENGTH_LIMIT) {
            ToastUtil.show(this, getString(R.string.device_name_should_be_less_than_20_characters));
            return;
        }
        // Matching the device's own current name is allowed, so saving an unchanged name still
        // goes through. With devices Den and Hall, renaming Den to Hall is refused, but Den to Den
        // is sent.
        if (deviceNameList.contains(customName) && !customName.equals(mDevice.getName())) {
            ToastUtil.show(this, getString(R.string.same_name_of_an_existing_device_tips));
            return;
        }
        doHttpChangeDeviceName(customName);
    }


    private void doHttpChangeDeviceName(String newDevName) {
        if (mDevice == null) {
            return;
        }
        showLoadDialog();

        MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(mDevice.getDeviceId(), newDevName, "" , new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                // Both callbacks dismiss the loading dialog first, so it closes on either outcome.
                dismissLoadDialog();
                int code = msmartError.getSubErrorCode();
                String msg = msmartError.getErrorMessage();
                L.i("JUNE", "code=" + code + "msg=" + msg);

                // Code 3202 shows the server's own message unchanged, 9999 maps to the local
                // illegal-name text, and every other code goes through
                // StringUtils.handleErrorMessage.
                if (code == 3202) {
                    ToastUtil.show(NATCEditNameActivity.this, msg);
                    return;
                }

                String errorMessage;
                if (code == 9999) {
                    errorMessage = getString(R.string.device_name_is_illegal);
                } else {
                    errorMessage = StringUtils.handleErrorMessage(msmartError);
                }
                ToastUtil.show(NATCEditNameActivity.this, errorMessage);
            }

            @Override
            public void onComplete() {
                dismissLoadDialog();
                ToastUtil.show(NATCEditNameActivity.this, getString(R.string.success));
                // Posting before finish lets subscribers such as the about screen set their label
                // to the new name.
                EventBus.getDefault().post(new UpdateDeviceNameEvent(newDevName));
                finish();
            }
        });

    }

    @Override
    public int setLayout() {
        return R.layout.natc_activity_edit_name_layout;
    }
}
