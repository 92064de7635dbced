package com.garena.unity.webview;

/**
 * Stand-in for the Garena webview plug-in's channel to the game.
 */
public interface IUnityMessenger {
    void Send(String gameObjectName, String message, String parameters);
}
