/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMCallBack. The chat SDK and its server are not
 * available here; the stand-in keeps a small in-memory chat world on this device (see EMClient).
 */
package com.hyphenate;

/**
 * Outcome of an asynchronous chat call (login, logout, message send). The stand-in calls it on the
 * main thread.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
