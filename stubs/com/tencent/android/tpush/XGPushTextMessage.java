package com.tencent.android.tpush;

import android.os.Bundle;

/**
 * Part of the small working replacement for the push SDK: a text (pass-through) message from the
 * push service.
 */
public class XGPushTextMessage {
    private final Bundle result;

    XGPushTextMessage(Bundle result) {
        this.result = result;
    }

    public String getTitle() { return result.getString("title"); }

    public String getContent() { return result.getString("content"); }

    public String getCustomContent() { return result.getString("customContent"); }
}
