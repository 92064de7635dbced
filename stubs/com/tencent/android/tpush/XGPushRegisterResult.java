package com.tencent.android.tpush;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the small working replacement for the push SDK: a register result, as XGPushManager
 * computed it.
 */
public class XGPushRegisterResult {
    private final Bundle result;

    XGPushRegisterResult(Bundle result) {
        this.result = result;
    }

    public long getAccessId() { return result.getLong("accessId"); }

    public String getAccount() { return result.getString("account"); }

    public String getDeviceId() { return result.getString("deviceId"); }

    public String getToken() { return result.getString("token"); }

    public int getTicketType() { return result.getInt("ticketType"); }

    public String getTicket() { return result.getString("ticket"); }

    /** All the result's fields as one JSON text. */
    public String toJson() {
        JSONObject json = new JSONObject();
        for (String key : result.keySet()) {
            try {
                json.put(key, result.get(key));
            } catch (JSONException e) {
            }
        }
        return json.toString();
    }
}
