/*
 * Shows the per-item results of a check passed in by CheckActivity. onCreate builds a main-thread
 * Handler, then initView finds the expandable list. getACCheckDetail turns the GroupResponse's
 * checkResult JSON into AcCheckItemDetails and posts them to the handler. The handler hides the
 * loading indicator and installs the adapter. The handler must exist before initView runs, because
 * the detail load posts to it.
 */
package com.branoro.air.ui.check;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.adapter.DetailAdatperOfExpandablelistview;
import com.branoro.air.ui.check.bean.GroupResponse;
import com.branoro.api.model.AcCheckItemDetails;
import com.branoro.basic.utils.ApiCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备详情界面
 *
 */
public class DeviceCheckDetailsActivity extends BaseActivity {
    private ExpandableListView listview;
    /**
     * 主线程Handler
     */
    private Handler uiHandler;
    public static final String DATA_KEY = "DATA_KEY";
    /**
     * 获取AC诊断数据成功
     */
    private static final int ON_LOADDATA_SUCCESS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_check_details);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.details);

        // Created on the main thread without a Looper argument, so it uses the main looper; the
        // posted message is handled after onCreate returns.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideLoad();
                switch (msg.what) {
                    case ON_LOADDATA_SUCCESS: {
                        AcCheckItemDetails[] aDatas = (AcCheckItemDetails[]) msg.obj;
                        setListview(aDatas);
                    }
                    break;
                }
            }
        };
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载AC诊断数据
     */
    private void getACCheckDetail() {
        List<AcCheckItemDetails> aDatasTemp = new ArrayList<AcCheckItemDetails>();
        GroupResponse groupResponse = ApiCompat.getSerializableExtraCompat(getIntent(), DATA_KEY, GroupResponse.class);
        if(groupResponse != null) {
            try {
                // checkResult must parse as a JSON object whose values are primitives; otherwise
                // the parser throws, the catch skips posting, and the list never receives an
                // adapter.
                JsonElement root = JsonParser.parseString(groupResponse.getCheckResult());
                JsonObject rootObj = root.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entries = rootObj.entrySet();//will return members of your object
                for (Map.Entry<String, JsonElement> entry: entries) {
                    AcCheckItemDetails aDetails = new AcCheckItemDetails();
                    String key = entry.getKey();
                    JsonElement value = entry.getValue();
                    aDetails.setParameterName(key);
                    // A value of "0" gives status 1 and any other value status 0. For example,
                    // {"a":"0","b":"2"} yields a with 1 and b with 0. Items keep the object's
                    // member order.
                    if("0".equals(value.getAsString())) {
                        aDetails.setStatus(1);
                    } else {
                        aDetails.setStatus(0);
                    }
                    aDatasTemp.add(aDetails);
                }

                AcCheckItemDetails[] aDatas = new AcCheckItemDetails[aDatasTemp.size()];
                for (int i = 0; i < aDatasTemp.size(); i++) {
                    aDatas[i] = aDatasTemp.get(i);
                }

                uiHandler.obtainMessage(ON_LOADDATA_SUCCESS, aDatas)
                        .sendToTarget();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置listview的内容
     */
    protected void setListview(AcCheckItemDetails[] aDatas) {
        DetailAdatperOfExpandablelistview adapter = new DetailAdatperOfExpandablelistview(
                this, aDatas);
        listview.setAdapter(adapter);
        // Groups 0 and 1 are expanded up front. The click listener returns true and so consumes
        // group clicks, which keeps them from collapsing.
        listview.expandGroup(0);
        listview.expandGroup(1);
        listview.setGroupIndicator(null);
        listview.setDividerHeight(0);
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                return true;
            }
        });
    }

    private void initView() {
        listview = (ExpandableListView) findViewById(R.id.device_check_detail_listview);
        getACCheckDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-left back area closes the screen.
            case R.id.layout_top_left:
                finish();
                break;
            default:
                break;
        }
    }
}
