/*
 * Adapts the web view library's messenger interface to ARMainActivity.ARSendToUnity, so web view
 * messages reach Unity only while an activity exists and is not being destroyed. I() creates one
 * shared instance on first use and returns it afterwards.
 */
package com.ss.clg;

import com.garena.unity.webview.IUnityMessenger;

class UnityMessenger implements IUnityMessenger {
    @Override
    public void Send(String gameObjectName, String message, String parameters) {
        ARMainActivity.ARSendToUnity(gameObjectName, message, parameters);
    }

    public static UnityMessenger I() {
        if (_I == null) {
            _I = new UnityMessenger();
        }

        return _I;
    }

    private static UnityMessenger _I;
}
