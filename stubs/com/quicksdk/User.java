/*
 * Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not served by any registry).
 * login signs in the account set here; the channel's side may set another.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public UserInfo account = new UserInfo("1", UUID.randomUUID().toString(), "player");
    /** the last role the game reported, and whether it was new */
    public GameRoleInfo role;
    public boolean roleIsNew;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        // Always succeeds at once with the preset account, whereas QuickSDK shows the channel's
        // sign-in, which may be cancelled or fail.
        QuickSDK.getInstance().loginNotifier.onSuccess(account);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isNew) {
        this.role = role;
        this.roleIsNew = isNew;
    }
}
