/*
 * Robolectric unit tests of the lower layers that the screens rely on. DeviceStatus frames must
 * round-trip their fields and refuse foreign bytes. CloudStandIn must give distinct errors through
 * TransportManager's callback. HttpResponseConvertUtil must read a JSON reply only as a type it
 * fits, and CheckUtil must merge JSON strings. The last test checks the unit, distance and time
 * helpers, including their edge values.
 */
package com.branoro.air.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.activity.geo.GeoDistanceTransformUtil;
import com.branoro.air.ui.check.CheckUtil;
import com.branoro.air.ui.check.bean.GroupListResponse;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.api.TransportManager;
import com.branoro.api.command.DeviceStatus;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.CloudStandIn;
import com.branoro.util.TemperatureUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules that the jobs rest on: frames, the seam's errors, reply reading and conversions.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void statusFramesKeepTheirFieldsAndRefuseOthers() {
        // A negative indoor temperature is included to show that the sign survives encoding and
        // decoding.
        DeviceStatus status = new DeviceStatus();
        status.powerStatus = 1;
        status.indoor_temp = -7;
        status.setTemperature = 86;
        status.tempUnit = 1;
        // Decodes with a fresh DeviceStatus, so the values can only come from the bytes that
        // toBytes wrote.
        DeviceStatus read = (DeviceStatus) new DeviceStatus().getDeviceBean(status.toBytes());
        assertEquals(-7f, read.indoor_temp, 0);
        assertEquals(86f, read.setTemperature, 0);
        assertEquals(1, read.tempUnit);
        // Both frames are arbitrary bytes that this bean must not accept. getDeviceBean answers
        // them with null rather than a half-filled bean.
        assertNull(new DeviceStatus().getDeviceBean(new byte[]{(byte) 0xC0, 1}));
        assertNull(new DeviceStatus().getDeviceBean(new byte[]{(byte) 0xB5, 0, 0, 0, 0, 0, 0, 0, 0}));
    }

    /**
     * Returns every callback outcome in order: "none" for a success, otherwise the error text. A
     * single-item list therefore shows that exactly one callback fired.
     */
    private List<String> send(String applianceId, byte[] frame) {
        List<String> errors = new ArrayList<>();
        TransportManager.getInstance().sendData(applianceId, frame, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {
                errors.add("none");
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                errors.add(errorMessage.getErrorMessage());
            }
        });
        // Runs the work queued on the main looper, so the callback has been delivered before the
        // list is returned.
        ShadowLooper.idleMainLooper();
        return errors;
    }

    @Test
    public void theCloudRefusesUnknownOfflineAndBadCommands() {
        CloudStandIn.reset();
        // The same command byte is used for the known, unknown and offline ids, so each error
        // comes from the id and not from the frame.
        assertEquals(List.of("none"), send(CloudStandIn.AC_ID, new byte[]{0x41}));
        assertEquals(List.of("unknown appliance"), send("9999", new byte[]{0x41}));
        assertEquals(List.of("the appliance is offline"), send(CloudStandIn.OFFLINE_AC_ID, new byte[]{0x41}));
        // A known, online appliance with a different frame isolates the refused-command error.
        assertEquals(List.of("the appliance did not understand the command"), send(CloudStandIn.AC_ID, new byte[]{0x40, 1}));
    }

    /**
     * Wraps the JSON the way the converter expects to find it: as a string under the key "data".
     */
    private static Bundle reply(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("data", json);
        return bundle;
    }

    @Test
    public void repliesAreReadAsTheTypeTheyMatch() {
        Bundle groups = reply("{\"errCode\":\"0\",\"result\":{\"groupList\":[1,2]}}");
        // errCode "0" with a result object is read as GroupListResponse, and its list comes back
        // as 1, 2.
        assertEquals(List.of(1, 2), HttpResponseConvertUtil.convertObject(GroupListResponse.class, groups).getGroupList());
        Bundle error = reply("{\"errCode\":\"1301\",\"errMsg\":\"unknown appliance\"}");
        assertNull(HttpResponseConvertUtil.convertObject(GroupListResponse.class, error));
        assertEquals("1301", HttpResponseConvertUtil.convertObject(ResultModel.class, error).getErrCode());
        // Text that is not JSON gives null instead of an exception.
        assertNull(HttpResponseConvertUtil.convertObject(GroupListResponse.class, reply("not json")));

        // With a null first argument, the second string is returned as it is.
        assertEquals("{\"a\":\"0\"}", CheckUtil.mergeJsonString(null, "{\"a\":\"0\"}"));
        // Keys from the second string override the same keys in the first; keys found only in the
        // first are kept, and the first string's key order stays.
        assertEquals("{\"a\":\"E1\",\"b\":\"0\"}", CheckUtil.mergeJsonString("{\"a\":\"0\",\"b\":\"0\"}", "{\"a\":\"E1\"}"));
    }

    @Test
    public void conversions() {
        assertEquals("79", TemperatureUtil.centigrade2Fahrenheit("26.0"));
        assertEquals("21.0", TemperatureUtil.fahrenheit2Centigrade("70.0"));
        assertEquals("23.5", TemperatureUtil.fahrenheit2Centigrade("74.0"));
        // Converting 3 with unit 1 to meters and back gives 3 again. With unit 0, 2 becomes 2000
        // meters.
        assertEquals(3, GeoDistanceTransformUtil.transformMileOrKilometer(GeoDistanceTransformUtil.transformMeter(3, 1), 1));
        assertEquals(2000, GeoDistanceTransformUtil.transformMeter(2, 0));
        // In 12-hour form, hour 0 is shown as 12 AM; the true flag gives the 24-hour form "00:05".
        assertEquals("12:05 AM", DateTimeFormatUtil.generateTimeLabel(0, 5, false));
        assertEquals("00:05", DateTimeFormatUtil.generateTimeLabel(0, 5, true));

        VacationBean vacation = new VacationBean();
        vacation.setStartYear(2027);
        vacation.setStartMonth(1);
        vacation.setStartDay(31);
        vacation.setStartHour(23);
        vacation.setEndYear(2027);
        vacation.setEndMonth(2);
        vacation.setEndDay(1);
        // The start is hour 23 on the last day of month 1 and the end is day 1 of month 2. The
        // comparison has to carry across the month boundary to see the start as earlier.
        assertTrue(DateTimeFormatUtil.isStartTimeLessThanEndTime(vacation));
        vacation.setEndMonth(1);
        vacation.setEndDay(31);
        vacation.setEndHour(23);
        // The end is moved to exactly the start, and the comparison is strict, so equal times give
        // false.
        assertFalse("the same time is not after", DateTimeFormatUtil.isStartTimeLessThanEndTime(vacation));
    }
}
