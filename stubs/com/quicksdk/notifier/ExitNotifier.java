/*
 * Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not served by any registry).
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
