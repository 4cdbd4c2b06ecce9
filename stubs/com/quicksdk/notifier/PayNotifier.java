/*
 * Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not served by any registry).
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String orderID, String msg, String callbackInfo);

    void onCancel(String msg);

    void onFailed(String msg, String errorMsg, String callbackInfo);
}
