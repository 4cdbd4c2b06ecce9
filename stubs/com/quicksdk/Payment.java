/*
 * Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not served by any registry).
 * Billing answers unpaid (failed) unless the channel's side (a test's own call) sets another answer.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CANCELLED = 2;
    private static final Payment instance = new Payment();

    private int answer = UNPAID;
    /** the last order asked for, and its role */
    public OrderInfo order;
    public GameRoleInfo role;

    public static Payment getInstance() {
        return instance;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        this.order = order;
        this.role = role;
        // Answers at once, on the caller's thread, with the setAnswer result, whereas QuickSDK
        // reports the outcome of the channel's own billing.
        if (answer == PAID) {
            QuickSDK.getInstance().payNotifier.onSuccess(order.cpOrderID, "paid", order.extrasParams);
        } else if (answer == CANCELLED) {
            QuickSDK.getInstance().payNotifier.onCancel("cancelled");
        } else {
            QuickSDK.getInstance().payNotifier.onFailed("unpaid", "not paid", order.extrasParams);
        }
    }
}
