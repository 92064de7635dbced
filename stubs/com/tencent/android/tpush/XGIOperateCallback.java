package com.tencent.android.tpush;

/**
 * Part of the small working replacement for the push SDK (stubs/com/tencent/android/tpush): the
 * answer to one XGPushManager operation.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
