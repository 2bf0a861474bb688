/*
 * Sends two kinds of appliance command through TransportManager and reports the result to the
 * caller's response. sendLbsExecute posts a JSON body to a cloud path and passes on the title and
 * body of the notice returned. transportCmdB0 builds a 10-byte B0 frame and sends it as raw data.
 * It hands the reply bytes to B1Status and passes its result on. Both run asynchronously, and one
 * shared instance is reached through getInstance.
 */
package com.branoro.api;

import com.branoro.api.command.B1Status;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.LbsResponse;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.bean.BaseMessage;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The appliances' business commands.
 */
public class BusinessApi {
    private static final byte B0 = (byte) 0xB0;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final BusinessApi INSTANCE = new BusinessApi();

    public static BusinessApi getInstance() {
        return INSTANCE;
    }

    /**
     * Runs a device's geofence action ("enter" or "leave") at the cloud, which answers with the
     * notice to show.
     */
    public void sendLbsExecute(String deviceId, String userId, String action, LbsResponse response) {
        JsonObject body = new JsonObject();
        body.addProperty("applianceId", deviceId);
        body.addProperty("userId", userId);
        body.addProperty("action", action);
        TransportManager.getInstance().call("/orac-airapp/lbs/execute", body, new MSmartDataCallback<JsonElement>() {
            @Override
            public void onComplete(JsonElement result) {
                // The result must be a JSON object with string members "title" and "body".
                JsonObject notice = result.getAsJsonObject();
                response.onNoticeResponse(notice.get("title").getAsString(), notice.get("body").getAsString());
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Sends a B0 command to an air conditioner. Frame: B0, operate type, rc type, the five bytes of
     * reserve1, reserve2, reserve3. Operate type 81 sets the range control, and the reply is the
     * air conditioner's new B1.
     */
    public void transportCmdB0(ApplianceInfo info, CommandB0Response response, int operateType, byte rcType,
                               byte[] reserve1, byte reserve2, byte reserve3) {
        byte[] frame = new byte[10];
        frame[0] = B0;
        // The cast keeps only the low 8 bits, so 256 would be sent as 0.
        frame[1] = (byte) operateType;
        frame[2] = rcType;
        // At most five bytes of reserve1 are copied into positions 3 to 7. A shorter array leaves
        // the rest zero, and extra bytes are dropped. reserve1 must not be null.
        System.arraycopy(reserve1, 0, frame, 3, Math.min(5, reserve1.length));
        frame[8] = reserve2;
        frame[9] = reserve3;
        TransportManager.getInstance().sendData(info.getApplianceId(), frame, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] reply) {
                // The reply bytes go to B1Status.getDeviceBean, and its result reaches the caller
                // through notifyData.
                response.notifyData(new B1Status().getDeviceBean(reply));
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // The error text is wrapped in a BaseMessage, and null is passed as the second
                // argument.
                response.notifyErrorData(new BaseMessage(errorMessage.getErrorMessage()), null);
            }
        });
    }
}
