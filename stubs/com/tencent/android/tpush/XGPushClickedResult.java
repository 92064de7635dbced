/*
 * Getters read the receiver's result bundle; absent keys give null or 0.
 */
package com.tencent.android.tpush;

import android.os.Bundle;

/**
 * Part of the small working replacement for the push SDK: a notification that was clicked.
 */
public class XGPushClickedResult {
    private final Bundle result;

    XGPushClickedResult(Bundle result) {
        this.result = result;
    }

    public String getTitle() { return result.getString("title"); }

    public String getContent() { return result.getString("content"); }

    public String getCustomContent() { return result.getString("customContent"); }

    public long getMsgId() { return result.getLong("msgId"); }

    public long getActionType() { return result.getLong("actionType"); }

    public int getNotificationActionType() { return result.getInt("notificationActionType"); }

    public String getActivityName() { return result.getString("activityName"); }
}
