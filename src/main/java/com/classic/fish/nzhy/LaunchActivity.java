/*
 * Hosts a web-based game inside the Egret native runtime in a full-screen landscape activity, and
 * bridges it to the QuickSDK channel services for login, real-name checks, payment, role reporting
 * and exit. onCreate registers the game's ExternalInterface handlers, starts the game with a
 * spinning loading overlay, registers every QuickSDK notifier and only then initializes the SDK,
 * so that early SDK callbacks reach a listener. Requests come from the game by function name
 * (loginQD, payQD, dataQD, cannelData, exitGame, closeLoadingView). Results go back through
 * callExternalInterface under onQDLoginBack, onQDPayBack, onQDDataBack and onQDCannelIDBack as
 * JSON strings. Every activity lifecycle event is forwarded to Sdk, and pause and resume also
 * reach the game engine.
 */
package com.classic.fish.nzhy;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity {
    private final String TAG = "LaunchActivity";
    /**
     * Constructed before the OpenGL check in onCreate, so it is non-null even when onCreate
     * returns early; the lifecycle methods rely on that.
     */
    private EgretNativeAndroid nativeAndroid;
    private String gameUrl;
    /**
     * waitBackgroundImage, loadBmp and view belong to the loading overlay inflated in startGame;
     * gameStartEnd hides view and then sets it to null.
     */
    private ImageView waitBackgroundImage;//等待页面背景图片
    private ImageView loadBmp;
    /**
     * Assigned only inside the view.post runnable in startGame, so it stays null until that
     * message has run.
     */
    private ObjectAnimator rotation;//load 动画效果
    private View view;
    /**
     * Written only by sendCannelidToGame, which reads the value from the SDK each time the game
     * asks for it.
     */
    private int cannelID;//渠道id  用来传给游戏
    private String subCannelID;
    private FrameLayout.LayoutParams params = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cutout mode is a window attribute, so it is set before any content view is attached.
        setFullScreen();
        //关闭分屏控件
        SystemUtil.resizeableActivity(this);
        //关闭息屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //横竖屏
        QuickSDK.getInstance().setIsLandScape(true);
        // The SDK's landscape flag and the activity orientation are set together so that SDK
        // screens and the game use the same orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // This layout is visible only until startGame swaps in the engine's root layout; it stays
        // on screen if the GL check or engine initialization fails.
        setContentView(R.layout.activity_first);
        this.nativeAndroid = new EgretNativeAndroid(this);
        // Returning early skips the bridge handlers, startGame, the notifiers and SDK init, yet
        // onStart, onPause and the other lifecycle overrides still call Sdk and nativeAndroid.
        if (!this.nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        this.nativeAndroid.config.useCutout = true;
        this.nativeAndroid.config.immersiveMode = true;
        /**
         * 设置调试模式,发布时应该关闭
         */
        this.nativeAndroid.config.showFPS = false;
        this.nativeAndroid.config.fpsLogTime = 30;
        this.nativeAndroid.config.disableNativeRender = true;
        this.nativeAndroid.config.clearCache = false;
        // These engine options are read when initialize is called in startGame, so they must be
        // set before it.
        this.nativeAndroid.config.loadingTimeout = 0;

        Intent intent = getIntent();
        // Both values come from the launching intent's extras and are null if the caller did not
        // supply them.
        this.nativeAndroid.config.preloadPath = intent.getStringExtra("preloadPath");
        this.gameUrl = intent.getStringExtra("gameUrl");

        /**
         * 在Eg代码中设置的任何ExternalInterface.call都将回调到此处定义的方法中。
         * 开发者可以根据收到的不同functionName来决定处理的行为。
         * Any API invokes by ExternalInterface.call() in Native code will emit the following function set by "setExternalInterfaces" and you can operate different behaviors by functionName.
         */
        setExternalInterfaces();

        /**
         * 启动游戏并显示加载界面
         */
        startGame();

        //执行notifier
        initQkNotifiers();

        //初始化
        Sdk.getInstance().init(this, "QUICKSDK_PRODUCT_CODE", "QUICKSDK_PRODUCT_KEY");
        // Init runs after initQkNotifiers, so its result is delivered to the InitNotifier
        // registered there.
        Sdk.getInstance().onCreate(this);
        SystemUtil.setHideSystemBar(this);
        SystemUtil.forceHideSystemBar(this);
    }

    /**
     * 适配全面屏
     */
    private void setFullScreen() {
        // layoutInDisplayCutoutMode exists only from API 28, so older devices keep the default
        // window attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }


    /**
     * 创建游戏
     */
    private void startGame() {
        // On failure the overlay is never created, so view and rotation stay null.
        if (!this.nativeAndroid.initialize(this.gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // Replaces the activity_first layout with the engine's root, so the game surface becomes
        // the base content.
        setContentView(this.nativeAndroid.getRootFrameLayout());

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Inflated with no parent, then stacked above the game surface by addContentView, so the
        // overlay covers the game until gameStartEnd hides it.
        view = LayoutInflater.from(this).inflate(R.layout.activity_wait, null);
        waitBackgroundImage = view.findViewById(R.id.waitBackgroundImage);
        //替换启动背景图
        VersionEnum.replaceBg(this, waitBackgroundImage);
        //绘制loadBmp旋转动画
        loadBmp = view.findViewById(R.id.loadBmp);
        // The animator is built in post so it starts after the view is attached. A repeat count of
        // INFINITE means it loops forever, one full turn every 2000 ms.
        view.post(() -> {
            rotation = ObjectAnimator.ofFloat(loadBmp, "rotation", 0f, 360f);
            rotation.setDuration(2000L);
            rotation.setRepeatCount(ObjectAnimator.INFINITE);
            rotation.start();
        });
        addContentView(view, params);
        SystemUtil.setHideSystemBar(this);
        SystemUtil.forceHideSystemBar(this);
    }


    /**
     * 初始化sdk
     */
    private void initQkNotifiers() {
        // Neither branch starts login; the login screen opens only when the game sends "login"
        // through loginQD or after a login cancel or failure.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                //初始化成功
                //取消掉虚拟菜单按钮
                SystemUtil.hideBottomUIMenu(LaunchActivity.this);
            }

            @Override
            public void onFailed(String code, String msg) {
                //初始化失败
                //每调用一次初始化就多监听一次状态，可能一次行为会抛出多个数据造成混乱情况
                //故此这里不进行初始化重试操作
                //取消掉虚拟菜单按钮
                SystemUtil.hideBottomUIMenu(LaunchActivity.this);
            }
        });
        //登录回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo info) {
                // A success with null info is ignored, so the game receives no login message.
                if (info != null) {
                    verifyRealName(info);
                }
            }

            // Cancelling reopens login at once, so the channel login keeps reappearing until it
            // succeeds.
            @Override
            public void onCancel() {
                //登录取消
                login();
            }

            @Override
            public void onFailed(String code, String msg) {
                //登录失败
                login();
            }
        });
        //登出
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                //注销成功
                nativeAndroid.callExternalInterface("onQDLoginBack", "{\"key\":\"logout\"}");
            }

            @Override
            public void onFailed(String code, String msg) {
                //注销失败
                Toast.makeText(LaunchActivity.this, "注销失败", Toast.LENGTH_SHORT).show();
            }
        });

        //切换账号
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo info) {
                //切换账号成功
                if (info != null) {
                    //要针对游戏做logout 操作并重新走登录流程
                    nativeAndroid.callExternalInterface("onQDLoginBack", "{\"key\":\"logout\"}");
                    verifyRealName(info);
                }
            }

            @Override
            public void onCancel() {
                //切换账号取消
            }

            @Override
            public void onFailed(String code, String msg) {
                //切换账号失败
                Toast.makeText(LaunchActivity.this, "切换账号失败", Toast.LENGTH_SHORT).show();
            }
        });

        //支付回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderID, String msg, String callbackInfo) {
                //支付成功
                payCallBack(0, orderID);
            }

            @Override
            public void onCancel(String msg) {
                //支付取消
                payCallBack(2, "null");
                Toast.makeText(LaunchActivity.this, "退出支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(String msg, String error_msg, String callbackInfo) {
                //支付失败
                payCallBack(1, "null");
                Toast.makeText(LaunchActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });


        //退出接口
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                System.exit(0);
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                //退出失败
                Toast.makeText(LaunchActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 必须在init成功后调用
     */
    private void login() {
        User.getInstance().login(this);
    }

    /**
     * Called through the closeLoadingView interface; it hides the overlay instead of removing it
     * and drops the references to the view and the animator.
     */
    public void gameStartEnd() {
        //启动白屏动画取消与销毁
        rotation.cancel();
        view.clearAnimation();
        view.setVisibility(View.GONE);
        this.view = null;
        rotation = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes to popExitPanel with "exit", which is not "close", so the outcome depends
            // on isShowExitDialog.
            case KeyEvent.KEYCODE_BACK:
                popExitPanel("exit");
                break;
            default:
                break;
        }
        // false is returned for every key, the back key included.
        return false;
    }

    /**
     * 设置call的回调监听
     */
    private void setExternalInterfaces() {
        // Echoes any message back to the game under sendToJS with a fixed prefix.
        this.nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("sendToJS", "Native get message: " + message);
            }
        });

        this.nativeAndroid.setExternalInterface("callNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("callJS", "message from native");
            }
        });

        // Only the exact message "getID" triggers a reply; any other text is ignored.
        this.nativeAndroid.setExternalInterface("cannelData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message.equals("getID")) {
                    //给游戏传递渠道值
                    sendCannelidToGame();
                }
            }
        });

        this.nativeAndroid.setExternalInterface("exitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The game's message is passed through unchanged, so "close" exits through the SDK
                // directly.
                popExitPanel(message);
            }
        });

        this.nativeAndroid.setExternalInterface("closeLoadingView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                gameStartEnd();
            }
        });
        //登录与登出
        this.nativeAndroid.setExternalInterface("loginQD", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Messages other than "login" and "logout" are ignored.
                if (message.equals("login")) {
                    login();
                } else if (message.equals("logout")) {
                    //logout
                    User.getInstance().logout(LaunchActivity.this);
                }
            }
        });
        //支付
        this.nativeAndroid.setExternalInterface("payQD", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //游戏内支付
                try {
                    // Expects {"roleInfo":{...},"orderInfo":{...}}; a missing key or bad JSON is
                    // only logged, and the game receives no onQDPayBack.
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject roleInfo = jsonObject.getJSONObject("roleInfo");
                    JSONObject orderInfo = jsonObject.getJSONObject("orderInfo");
                    pay(roleInfo, orderInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //角色信息
        this.nativeAndroid.setExternalInterface("dataQD", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //角色信息
                asyncData(message);
            }
        });
    }


    /**
     * 支付 游戏中
     *
     * @param roleInfo  创建角色信息
     * @param orderInfo 订单信息
     */
    public void pay(JSONObject roleInfo, JSONObject orderInfo) {
        // Any missing field makes getString or getInt throw, which aborts the payment before
        // Payment.pay is reached.
        try {
            final GameRoleInfo gameRole = new GameRoleInfo();
            gameRole.setServerID(roleInfo.getString("zoneId"));//所在服务器ID
            gameRole.setServerName(roleInfo.getString("zoneName"));//所在服务器名称
            gameRole.setGameRoleName(roleInfo.getString("roleName"));//角色名
            gameRole.setGameRoleID(roleInfo.getString("roleId"));//角色ID
            gameRole.setGameBalance(roleInfo.getString("coin"));//角色游戏币余额
            gameRole.setVipLevel(roleInfo.getString("roleVipLevel"));//VIP等级
            gameRole.setGameUserLevel(roleInfo.getString("roleLevel"));//角色等级

            gameRole.setPartyName("default");//工会或帮派名称
            gameRole.setRoleCreateTime(roleInfo.getString("roleCTime"));//角色创建时间

            OrderInfo order = new OrderInfo();
            order.setCpOrderID(orderInfo.getString("orderID"));//订单号
            order.setGoodsName(orderInfo.getString("goodName"));//商品名称
            // getInt accepts a numeric string such as "3" but throws on non-numeric text, so count
            // and amount must be whole numbers.
            order.setCount(orderInfo.getInt("goodCount"));//购买数量
            order.setAmount(orderInfo.getInt("goodPrice"));//总金额
            order.setGoodsID(orderInfo.getString("goodId"));//商品ID
            order.setExtrasParams(orderInfo.getString("ext"));//透传字段

            order.setGoodsDesc(orderInfo.getString("goodsDesc"));//商品描述

            Payment.getInstance().pay(LaunchActivity.this, order, gameRole);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //SDK已登录，进行实名认证后向游戏传登录信息
    private void verifyRealName(UserInfo userInfo) {
        Activity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //105: 实名认证功能
                boolean supported = Extend.getInstance().isFunctionSupported(105);
                // When the channel lacks the feature, login goes to the game with qdReal false and
                // isGuest false.
                if (supported) {
                    //渠道提供了实名认证功能
                    Extend.getInstance().callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... objects) {
                            // An empty or null result array sends nothing to the game and shows no
                            // message.
                            if (objects != null && objects.length > 0) {
                                // The cast assumes the channel's first result is a JSONObject.
                                JSONObject data = (JSONObject) objects[0];
                                Log.d("json", "==========" + data.toString());
                                try {
                                    int age = data.getInt("age");//age:用户的年龄
                                    boolean resumeGame = data.getBoolean("resumeGame");//resumeGame:是否允许恢复游戏 true允许 false不允许
                                    // realName true with age 20 gives isGuest false; realName true
                                    // with age 16, or realName false at any age, gives isGuest
                                    // true.
                                    if (resumeGame) {
                                        boolean realName = data.getBoolean("realName");
                                        //未实名认证 或者 未成年的用户按游客处理
                                        boolean qdIsGuest = !realName;
                                        if (age < 18) {
                                            qdIsGuest = true;
                                        }
                                        sendLoginToGame(userInfo, true, qdIsGuest);
                                    } else {
                                        Toast.makeText(activity.getApplicationContext(), "未进行实名认证不允许登陆", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(activity.getApplicationContext(), "未进行实名认证失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailed(Object... objects) {
                            Toast.makeText(activity.getApplicationContext(), "未进行实名认证失败。", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    sendLoginToGame(userInfo, false, false);
                }
            }
        });
    }

    //向游戏中传登陆信息
    private void sendLoginToGame(UserInfo userInfo, boolean qdReal, boolean isGuest) {
        //渠道用户登陆之后向游戏传用户数据
        String str = "{\"key\":\"login\",\"userID\":" + JSONObject.quote(userInfo.getUID()) + ",\"token\":" + JSONObject.quote(userInfo.getToken()) + ",\"playName\":" + JSONObject.quote(userInfo.getUserName()) + ",\"qdReal\":" + qdReal + ",\"isGuest\":" + isGuest + "}";
        this.nativeAndroid.callExternalInterface("onQDLoginBack", str);
    }

    //向游戏中传canneID
    private void sendCannelidToGame() {
        // The channel type is an int but is written inside quotes, so a value of 12 is sent as
        // {"cannelID":"12"}.
        cannelID = Extend.getInstance().getChannelType();
        //向游戏中传渠道号
        String str = "{\"cannelID\":\"" + cannelID + "\"}";
        this.nativeAndroid.callExternalInterface("onQDCannelIDBack", str);

    }

    //向游戏中传角色信息
    private void asyncData(String message) {
        //角色上报
        try {
            // dataQD expects a flat role object with zoneId, zoneName, roleName, roleId, coin,
            // roleVipLevel, roleLevel, roleCTime and isNew; a missing key stops the report before
            // the SDK is called.
            JSONObject jsonObject = new JSONObject(message);
            final GameRoleInfo gameRole = new GameRoleInfo();
            gameRole.setServerID(jsonObject.getString("zoneId"));//所在服务器ID
            gameRole.setServerName(jsonObject.getString("zoneName"));//所在服务器名称
            gameRole.setGameRoleName(jsonObject.getString("roleName"));//角色名
            gameRole.setGameRoleID(jsonObject.getString("roleId"));//角色ID
            gameRole.setGameBalance(jsonObject.getString("coin"));//角色游戏币余额
            gameRole.setVipLevel(jsonObject.getString("roleVipLevel"));//VIP等级
            gameRole.setGameUserLevel(jsonObject.getString("roleLevel"));//角色等级
            gameRole.setPartyName("default");//工会或帮派名称
            gameRole.setPartyId("0");//工会或帮派ID
            gameRole.setRoleCreateTime(jsonObject.getString("roleCTime"));
            gameRole.setGameRoleGender("男");//角色性别
            gameRole.setGameRolePower("0");//角色战力
            gameRole.setPartyRoleId("0");//党派或族群Id
            gameRole.setPartyRoleName("default");//党派或族群角色
            gameRole.setProfessionId("0");//角色职业ID
            gameRole.setProfession("default");//职业名称
            gameRole.setFriendlist("default");//好友列表
            //isNew判定
            if (jsonObject.getBoolean("isNew")) {
                jsonObject.put("code", 1);
                jsonObject.put("modes", SystemUtil.getDeviceBrand() + "::" + SystemUtil.getSystemModel());
                this.nativeAndroid.callExternalInterface("onQDDataBack", jsonObject.toString());
                //SDK上报数据，数据上报
                User.getInstance().setGameRoleInfo(this, gameRole, true);
            } else {
                //SDK上报数据，数据上报
                User.getInstance().setGameRoleInfo(this, gameRole, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * qdpay支付回调数据
     */
    private void payCallBack(int code, String shopId) {
        String str = "";
        // The literal string "null" marks the missing order id. Any other value always reports
        // code "0" with the id, whatever code is passed: (0, "A1") gives
        // {"code":"0","shopId":"A1"}, while (1, "null") gives {"code":"1"}. shopId must not be
        // null.
        if (!(shopId.equals("null"))) {
            str = "{\"code\":\"0\",\"shopId\":\"" + shopId + "\"}";
        } else {
            str = "{\"code\":\"" + code + "\"}";
        }
        this.nativeAndroid.callExternalInterface("onQDPayBack", str);
        //取消掉虚拟菜单按钮
        SystemUtil.hideBottomUIMenu(this);
    }

    /**
     * 退出接口
     */
    private void popExitPanel(String key) {
        // "close" exits through the SDK; any other key asks the SDK whether its exit dialog should
        // be shown, and if not, the game shows its own dialog after receiving "showClose" under
        // keyEvent.
        if (key.equals("close")) {
            Sdk.getInstance().exit(this);
        } else {
            boolean isShowCustomExitDialog = QuickSDK.getInstance().isShowExitDialog();
            if (isShowCustomExitDialog) {
                Sdk.getInstance().exit(this);
            } else {
                //显示游戏自己的退出界面
                this.nativeAndroid.callExternalInterface("keyEvent", "showClose");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the same event to Sdk.
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
        // The engine is paused after the SDK has handled onPause.
        this.nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
        // The engine resumes after the SDK has handled onResume.
        this.nativeAndroid.resume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarding results lets SDK screens that were started for a result, such as login or
        // payment, receive their answers.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, intent);
    }
}
