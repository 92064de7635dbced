package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Part of the small working replacement for the push SDK: turns its broadcasts (action
 * "com.tencent.android.tpush.EVENT") into callbacks. Extras: "type" (register, unregister, setTag,
 * deleteTag, setAccount, deleteAccount from XGPushManager; text, showed, clicked from the push
 * service), "errorCode", "name" (the tag or account) and the bundle "result" that the result types
 * read.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("errorCode", 0);
        String name = intent.getStringExtra("name");
        Bundle result = intent.getBundleExtra("result");
        if (result == null) {
            result = new Bundle();
        }
        switch (String.valueOf(intent.getStringExtra("type"))) {
            case "register": onRegisterResult(context, code, new XGPushRegisterResult(result)); break;
            case "unregister": onUnregisterResult(context, code); break;
            case "setTag": onSetTagResult(context, code, name); break;
            case "deleteTag": onDeleteTagResult(context, code, name); break;
            case "setAccount": onSetAccountResult(context, code, name); break;
            case "deleteAccount": onDeleteAccountResult(context, code, name); break;
            case "text": onTextMessage(context, new XGPushTextMessage(result)); break;
            case "showed": onNotificationShowedResult(context, new XGPushShowedResult(result)); break;
            case "clicked": onNotificationClickedResult(context, new XGPushClickedResult(result)); break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String accountName);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String accountName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);
}
