/*
 * Singleton that runs the game-facing SDK flow: a splash start-up chain (policy consent, emulator
 * detection, permission check, OAID fetch, update check), a plain init, a chained login, payments
 * gated by real-name checks, and exit or reset. Progress is held in sdkState, whose GameState
 * codes are compared numerically, so each guard asks "at least InitEnd" or "at least LoginEnd".
 * The login chain runs checkEmulatorWhite, checkRealNameConfig, startRealNameAuth, bindPhone,
 * showLoginAd and then notifyLoginSuccess; any step may instead open a fragment. User data is
 * shared through the static cachedUserInfo, and results reach the game through the static
 * sdkEventCallback.
 */
package com.daltabex.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.IPEmulatorWhite;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.bean.SmrzConfigInfo;
import com.daltabex.plugin.bean.User;
import com.daltabex.plugin.bean.UserInfo;
import com.daltabex.plugin.dialog2.DebugDataApplier;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.daltabex.plugin.dialog2.UpdateHandler;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.daltabex.plugin.fragment.SmrzFragment;
import com.daltabex.plugin.fragment.SmrzPopupFragment;
import com.daltabex.plugin.floatball.DefaultFloatBall;
import com.daltabex.plugin.floatball.FloatBallDialog;
import com.daltabex.plugin.floatball.FloatPopup;
import com.daltabex.plugin.floatball.GiftDialog;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.helper.EmulatorDetector;
import com.daltabex.plugin.helper.ScreenHelper;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.listener.UpdateListener;
import com.daltabex.plugin.event.cache.EventReporter;
import com.daltabex.plugin.onlinetime.OnlineTimeManager;
import com.daltabex.plugin.l.smrz.SmrzHeartBeatManager;
import com.daltabex.plugin.message.UserDao;
import com.daltabex.plugin.socket.SocketManager;
import com.daltabex.plugin.state.GameState;
import com.daltabex.plugin.ui.ThemeColors;
import com.daltabex.plugin.view.OnlyWelcomeView;
import com.garneria.bgsdk.interf.IPluginSdk;
import com.garneria.bgsdk.plugin.ParamsBuilder;
import com.garneria.bgsdk.statistics.ThridStatisticsManager;
import com.garneria.bgsdk.utils.LogUtil_Channel_Out;
import com.garneria.common.activity.StubOneActivity;
import com.garneria.common.device.DeviceUtil;
import com.garneria.common.dialog.AlertView;
import com.garneria.common.enums.OnceState;
import com.garneria.common.interf.KWSdkNotProgurd;
import com.garneria.common.interf.OaidListener;
import com.garneria.common.permission.PerInfo;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.PriceUtil;
import com.garneria.common.utils.SPUtil;
import com.garneria.common.utils.ToastUtil;
import com.garneria.extra.K9ExtraUtils;
import com.garneria.gamesdk.out.K9GamePayParams;
import com.garneria.gamesdk.out.K9GameRealNameParams;
import com.garneria.gamesdk.out.K9GameRoleParams;
import com.garneria.gamesdk.out.SdkEventCallback;
import com.garneria.loading.ILoading;
import com.garneria.loading.LoadingDlg;

@KWSdkNotProgurd
public class KWSdk implements IPluginSdk {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile KWSdk instance;//单例
    private Activity activity;//初始化的Activity上下文

    /**
     * Set by splashInitDone and cleared by resetSdk; while false, commonInit sends its launch
     * reports.
     */
    private boolean splashInited;//闪屏初始化是否完成
    /**
     * Counts bind prompts shown while the user has no mobile; bindPhone forces the bind fragment
     * when the count is a multiple of 3, and logout or reset sets it back to 0.
     */
    private int phoneBindCount;//手机绑定次数
    /**
     * Static and shared by every entry point; splashActInit and init set it, and splashInitDone
     * clears it to null.
     */
    public static volatile SdkEventCallback sdkEventCallback;//回调接口
    private boolean emulatorWhite;//是否在模拟器白名单中
    private FloatBallDialog floatWindow;//小球引用
    /**
     * Gate for exitGame; only setExitRequested sets it, and init or splashActInit clear it.
     */
    private boolean exitRequested;//是否触发过退出
    private GiftDialog authSuccessDlg;//实名认证成功窗口接口
    private GameState sdkState = GameState.Default;//SDK当前初始化、登录、支付状态
    /**
     * START blocks further reportRoleInfo calls until setRoleEnd moves it to END.
     */
    private OnceState roleState = OnceState.DEFAULT;//角色信息上报状态，防多次重复触发

    public boolean newAccount;//是否新注册账号
    public boolean realNameDone;//实名认证是否完成
    /**
     * Read once when the singleton is built; picks the float popup over the ball, skips the
     * welcome view and selects fragment 33 instead of 22.
     */
    public boolean simpleUi = SPUtil.getBoolean("sdkUiSimple", false);//是否使用简版UI
    /**
     * Holds the default until querySmrzConfig returns code 1; pay and startRealNameAuth read its
     * nested config without null checks.
     */
    public SmrzConfigInfo smrzConfig = RealNameUtil.createDefaultConfig();//实名认证配置信息
    /**
     * Read only at construction, so startSdkInit writing this key to storage leaves this field
     * unchanged for the running instance.
     */
    public boolean limitEmulator = SPUtil.getBoolean("limitK9Emulator", false);//是否限制模拟器使用
    public boolean isEmulator = SPUtil.getBoolean("isEmulatorK9", false);//是否是模拟器
    public SdkInitInfo.UpdateBean updateBean;//更新配置信息
    /**
     * Kept from pay() until payFailed or paySuccess clears it, so resumePay can place the same
     * order again after verification.
     */
    public K9GamePayParams payParams; //可用来存储支付信息
    public boolean floatImageEnabled = true;//悬浮球是否加载服务端图标

    public static volatile UserInfo cachedUserInfo;//当前登录用户信息缓存

    /**
     * Built lazily and set to null on dismiss, so each showLoading after a dismiss makes a new
     * dialog.
     */
    private ILoading loadingDlg;

    static {
        // Runs once when the class loads; the field stays null if nothing was stored under that
        // key.
        cachedUserInfo = (UserInfo) SPUtil.getObjectFromJsonStr("cachedUserInfo", UserInfo.class);
        CLU.i("KWSdk", "静态代码块：" + cachedUserInfo);
    }

    private KWSdk() {
    }

    public Activity getActivity() {
        return activity;
    }

    @KWSdkNotProgurd
    public static KWSdk getInstance() {
        if (instance == null) {
            synchronized (KWSdk.class) {
                if (instance == null) {
                    instance = new KWSdk();
                }
            }
        }
        return instance;
    }

    /**
     * The activity and callback are stored before the re-entry check, so a repeat call during
     * SplashIniting swaps in the new callback but does not start the chain again.
     */
    public void splashActInit(final Activity activity, final SdkEventCallback callback) {
        exitRequested = false;
        this.activity = activity;
        sdkEventCallback = callback;
        if (sdkState == GameState.SplashIniting) {
            LogUtil_Channel_Out.w("splashActIniting please wait!");
            return;
        }
        sdkState = GameState.SplashIniting;
        ScreenHelper.calculateScreenInfo(activity);
        checkPolicy();
    }

    /**
     * Called from the OAID callback in the splash path and again from init(); because splashInited
     * turns true in between, the launch reports go out once for a splash-then-init sequence.
     */
    private void commonInit() {
        if (!splashInited) {
            ApiRequests.reportLaunch();
            EventReporter.report("d_ac", true);
            ThridStatisticsManager.onLaunch();
            Log.d("KWSdk", "commonInit");
        }
    }

    /**
     * Completes synchronously: after the argument checks it sets InitEnd and fires onInitSuccess
     * before returning.
     */
    public void init(Activity activity, SdkEventCallback sdkEventCallback) {
        exitRequested = false;
        if (activity == null) {
            throw new IllegalArgumentException("activity can not  be null");
        }
        if (sdkEventCallback == null) {
            throw new IllegalArgumentException("sdkEventCallback can not  be null");
        }
        this.activity = activity;
        KWSdk.sdkEventCallback = sdkEventCallback;
        commonInit();
        sdkState = GameState.InitEnd;
        KWSdk.sdkEventCallback.onInitSuccess();
    }

    /**
     * splashInitDone clears the callback, so a login after the splash path alone hits the null
     * check until init() sets a new callback.
     */
    public void login() {
        if (sdkEventCallback == null) {
            LogUtil_Channel_Out.e("SdkEventCallback is null,have you init?");
            return;
        }
        if (sdkState.getCode() < GameState.InitEnd.getCode()) {
            sdkEventCallback.onLoginFailure("please init first!");
            return;
        }
        //防止重复点击登录多次开启登录流程，这里做拦截
        if (sdkState == GameState.Logining) {
            LogUtil_Channel_Out.w("logining,please wait!");
            return;
        }
        // Tears down the socket, heartbeat and play timer of any earlier session before the new
        // login starts.
        sdkState = GameState.Logining;
        realNameDone = false;
        closeAuthSuccessDlg(); //以免上一次没有关闭
        SocketManager.logout();
        SmrzHeartBeatManager.destroy();
        OnlineTimeManager.uploadPlayTime();

        // Reread from storage on each login; if nothing is stored, the last user from UserDao
        // becomes a UserInfo carrying only name and password.
        cachedUserInfo = (UserInfo) SPUtil.getObjectFromJsonStr("cachedUserInfo", UserInfo.class);
        if (cachedUserInfo == null) {
            UserDao userDao = new UserDao(activity);
            User u = userDao.getLastLoginUser();
            if (u == null) {
                // With no known user the fragment chosen is 694 for a limited emulator and 668
                // otherwise.
                FgmtFactory.startFragment(activity, isEmulatorLimited() ? 694 : 668);
                return;
            } else {
                cachedUserInfo = new UserInfo();
                cachedUserInfo.setUser_name(u.getUsername());
                cachedUserInfo.setPassword(u.getPassword());
            }
        }
        showLoginFgmt(activity);
    }

    public void showLoginFgmt(Activity activity) {
        FgmtFactory.startFragment(activity, 669);
    }

    /**
     * Only acts from LoginEnd or a later state; it drops back to InitEnd, so a new login() is
     * allowed without init().
     */
    public void loginOut() {
        if (sdkState.getCode() >= GameState.LoginEnd.getCode()) {
            clearLoginState();
            sdkState = GameState.InitEnd;
            if (sdkEventCallback != null) {
                sdkEventCallback.onLogOut();
            }
        } else {
            LogUtil_Channel_Out.w("please login first!");
        }
    }

    // 不回调登出
    private void logoutSilently() {
        // Same steps as loginOut but without onLogOut; resetSdk uses it during destroy and exit.
        if (sdkState.getCode() >= GameState.LoginEnd.getCode()) {
            clearLoginState();
            sdkState = GameState.InitEnd;
        } else {
            LogUtil_Channel_Out.w("please login first!");
        }
    }

    private void clearLoginState() {
        realNameDone = false;
        phoneBindCount = 0;
        closeAuthSuccessDlg();
        SocketManager.logout();

        dismissFloatWindow();
        // Unlike login(), which destroys the heartbeat manager, this only stops it.
        SmrzHeartBeatManager.stop();
        OnlineTimeManager.loginOut();
    }

    public void reportRoleInfo(K9GameRoleParams roleParams) {
        // A dataType of 0 reports role creation even when the send guard below then drops the
        // call.
        if (roleParams.getDataType() == 0) {
            LogUtil_Channel_Out.d("create role");
            EventReporter.report("d_crl", true);
        }
        if (roleState == OnceState.START) {
            LogUtil_Channel_Out.w("role sending,please wait!");
            return;
        }
        roleState = OnceState.START;
        // The params are saved before the request, so they stay stored even if the request fails.
        SdkConfigStore.saveObject("gameRoleInfo", roleParams);
        LogUtil_Channel_Out.d("nor send");
        ApiRequests.reportRoleInfo(roleParams);
    }

    public void pay(K9GamePayParams payParams) {
        if (sdkState.getCode() < GameState.InitEnd.getCode()) {
            ToastUtil.showToast("please init first!");
            return;
        }

        // Init is checked before login, so an uninitialized SDK gets only a toast and no
        // onPayFailure.
        if (sdkState.getCode() < GameState.LoginEnd.getCode()) {
            sdkEventCallback.onPayFailure("请先登录！");
            return;
        }

        //防止重复点击多次开启支付流程，这里做拦截
        if (GameState.Paying == sdkState) {
            LogUtil_Channel_Out.w("支付中，请稍后！");
            return;
        }
        // Set before validation; each rejection below goes through showPayToast, which sets
        // PayEnd, so a later pay() is not blocked.
        sdkState = GameState.Paying;

        if (TextUtils.isEmpty(payParams.getProductName())) {
            showPayToast("订单名不能为空");
            return;
        }
        if (TextUtils.isEmpty(payParams.getGameOrderId())) {
            showPayToast("订单id不能为空");
            return;
        }
        if (payParams.getPrice() <= 0) {
            showPayToast("订单价格必须大于0");
            return;
        }
        // The price is in fen, per the message: 600 passes, while 650 gives 650 % 100 = 50 and is
        // rejected.
        if (payParams.getPrice() % 100 != 0) {
            showPayToast("支付价格需为100分的整数倍");
            return;
        }
        this.payParams = payParams;

        // Saved before the real-name gate so the order is still on hand if verification interrupts
        // the payment.
        SdkConfigStore.saveObject("tempPayInfo", payParams);
        //如果当前状态为未实名认证通过
        if (!realNameDone && smrzConfig.getConfig().getOpen_at_pay() != 0) {
            boolean[] smrzFlags = RealNameUtil.getSmrzFlags();
            if (smrzFlags[0]) {
                if (smrzFlags[1]) {
                    // Queries are paused while the alert is up; only the left button resumes them,
                    // and the right one opens verification instead.
                    SmrzHeartBeatManager.stopQuery();
                    new AlertView.Builder(activity)
                            .setTitle("温馨提示")
                            .setContent(smrzConfig.getSm_error_msg().getSm_pay_limit())
                            .setLeftOnclickListener("稍后再来", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payFailed("实名认证未完成，无法支付！");
                                    SmrzHeartBeatManager.continueQuery();
                                }
                            })
                            .setRightOnclickListener("查看状态", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payFailed("实名认证未完成，无法支付！");
                                    // The fragment type depends on the UI mode: 33 for simple UI,
                                    // 22 otherwise.
                                    int fgmtType = simpleUi ? 33 : 22;
                                    SmrzFragment.startRealNameVerify(activity, fgmtType, -1, 6666);
                                }
                            })
                            .show();
                    return;
                } else {
                    SmrzPopupFragment.startSmrz(activity, 3333);
                    return;
                }
            }
        }
        ApiRequests.createPayOrder(activity, payParams);
    }

    public void exit() {
        // Before InitEnd the call does nothing; the exit fragment 685 is opened otherwise.
        if (sdkState.getCode() >= GameState.InitEnd.getCode()) {
            FgmtFactory.startFragment(activity, 685);
        }
    }

    public void onReStart() {
        // Restarts the play-time clock, because onPause has already uploaded the time played so
        // far.
        OnlineTimeManager.initStartTime();
        LogUtil_Channel_Out.d("onReStart");
    }

    public void onResume() {
        ThridStatisticsManager.onResume(activity);
        LogUtil_Channel_Out.d("onResume");
    }

    public void onPause() {
        ThridStatisticsManager.onPause(activity);
        // Play time is uploaded on every pause, so a process killed in the background has already
        // reported its session.
        OnlineTimeManager.uploadPlayTime();
        LogUtil_Channel_Out.d("onPause");
    }

    public void onDestroy() {
        resetSdk();
        LogUtil_Channel_Out.d("onDestroy");
    }

    @KWSdkNotProgurd
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CLU.d("KWSdk", "requestCode: " + requestCode);
        // 600066 is the request code used by requestStoragePermission; OAID init resumes whatever
        // the result code, so a denied permission still continues the splash chain.
        if (600066 == requestCode) {
            initOaid();
        }
    }

    /**
     * Fires onInitSuccess and then drops the callback, so the game must call init() with a
     * callback before login or pay can report back.
     */
    public void splashInitDone() {
        splashInited = true;
        sdkState = GameState.SplashInited;
        if (sdkEventCallback != null) {
            sdkEventCallback.onInitSuccess();
        }
        sdkEventCallback = null;
    }

    public void initFailed(String errorMsg) {
        // Back to Default so the splash re-entry guard lets splashActInit run again.
        sdkState = GameState.Default;
        if (sdkEventCallback != null) {
            sdkEventCallback.onInitFailure(errorMsg);
        }
    }

    public void exitGame() {
        // Does nothing unless setExitRequested ran first, as in the emulator exit dialog.
        if (!exitRequested) {
            return;
        }
        ThridStatisticsManager.destroy();
        resetSdk();
        if (sdkEventCallback != null) {
            sdkEventCallback.onExitGame();
        }
    }

    private void showFloatWindow() {
        if (floatWindow == null) {
            // The kind of window is chosen only when it is created; a later change to simpleUi
            // takes effect after dismissFloatWindow nulls it.
            floatWindow = simpleUi ? new FloatPopup(activity) : new DefaultFloatBall(activity);
        }
        if (!floatWindow.isShowing()) {
            floatWindow.show();
        }
    }

    public void dismissFloatWindow() {
        try {
            if (floatWindow != null && floatWindow.isShowing()) {
                floatWindow.dismiss();
            }
            // Nulled even when not showing, so the next showFloatWindow builds a fresh window for
            // the current activity.
            floatWindow = null;
        } catch (Throwable e) {
            CLU.e("关闭悬浮窗异常：" + e);
        }
    }

    public void checkEmulatorWhite() {
        // The float window is shown before the whitelist check, so it appears even when the exit
        // dialog follows.
        showFloatWindow();

        if (isEmulatorLimited()) {
            //受限模拟器，查询白名单
            showLoading();
            ApiRequests.queryIpEmulatorWhite(new LoadingCallback<BaseBeanResponse<IPEmulatorWhite>>() {
                @Override
                public void onSuccess(BaseBeanResponse<IPEmulatorWhite> response) {
                    // Both the response code and is_white must equal 1; code 1 with is_white 0
                    // counts as not whitelisted.
                    emulatorWhite = 1 == response.getCode() && 1 == response.getData().getIs_white();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("KWSdk", "模拟器白名单手机限制onError: " + ex);
                    // A failed query counts as not whitelisted.
                    emulatorWhite = false;
                }

                @Override
                public void onFinished() {
                    dismissLoading();
                    // Reads emulatorWhite as left by the success or error handler: not whitelisted
                    // with emulatorNetType 2 shows the exit dialog, while with the default 0 login
                    // continues.
                    if (!emulatorWhite && 2 == SPUtil.getInt("emulatorNetType", 0)) {
                        showEmulatorExitDialog(activity);
                    } else {
                        checkRealNameConfig();
                    }
                }
            });
        } else {
            checkRealNameConfig();
        }
    }

    private void checkRealNameConfig() {
        realNameDone = false;
        // A stored sm_status of 1 skips the config request and goes straight to phone binding.
        if (cachedUserInfo != null && 1 == cachedUserInfo.getSm_status()) {
            realNameDone = true; //已确定实名认证过
            CLU.i("KWSdk", "已确定实名认证成功，不查询配置接口！");
            bindPhone();
        } else {
            showLoading();
            // On code 1 the new config replaces smrzConfig and real-name auth starts; any other
            // code or an error skips to bindPhone and keeps the previous config.
            ApiRequests.querySmrzConfig(cachedUserInfo.getRegister_time(), new LoadingCallback<BaseBeanResponse<SmrzConfigInfo>>() {
                @Override
                public void onSuccess(BaseBeanResponse<SmrzConfigInfo> response) {
                    dismissLoading();
                    if (1 == response.getCode()) {
                        smrzConfig = response.getData();
                        if (ParamsBuilder.isUseLocalDebugData()) {
                            DebugDataApplier.applyConfig();
                        }
                        startRealNameAuth();
                    } else {
                        bindPhone();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("KWSdk", "实名配置查询onError: " + ex);
                    dismissLoading();
                    bindPhone();
                }
            });
        }
    }

    private void startRealNameAuth() {
        CLU.i("KWSdk", "开始实名认证");
        //不用开启登录强制实名，或实名认证已开启
        boolean skipSmrz = smrzConfig.getConfig().getOpen_at_login() == 0 || 1 == smrzConfig.getConfig().getIs_open();
        if (!skipSmrz && TextUtils.isEmpty(cachedUserInfo.getId_card())) {//没有实名信息，开启实名认证
            SmrzPopupFragment.startSmrz(activity, 1111);
        } else {
            //实名认证信息已存在，或不用开启强制实名认证
            bindPhone();
        }
    }

    public void resumePay(boolean verify) {
        // After verification, with verify true and open_at_pay 2 the payment fails; otherwise the
        // saved order is placed, and with no saved params nothing happens.
        if (verify && 2 == smrzConfig.getConfig().getOpen_at_pay()) {
            payFailed("实名认证尚未完成，暂不能支付！！");
        } else if (payParams != null) {
            ApiRequests.createPayOrder(activity, payParams);
        }
    }

    public void bindPhone() {
        if (newAccount) {
            EventReporter.report("d_rna", true);
        }
        CLU.i("KWSdk", "开始绑定手机");
        if (TextUtils.isEmpty(cachedUserInfo.getMobile())) {
            CLU.i("KWSdk", "开始绑定手机判定：" + phoneBindCount);
            // A limited emulator always gets bind fragment 678; otherwise counts 0, 3, 6 get the
            // fragment and 1, 2, 4, 5 go to the login ad.
            if (isEmulatorLimited() || phoneBindCount % 3 == 0) {
                FgmtFactory.startFragment(activity, 678);
            } else {
                showLoginAd();
            }
            // Incremented after the check, whichever branch ran.
            phoneBindCount++;
        } else {
            showLoginAd();
        }
    }

    public void setPhoneBindCount(int phoneBindCount) {
        this.phoneBindCount = phoneBindCount;
    }

    public void showLoginAd() {
        CLU.i("KWSdk", "开始登录广告判定");
        String noticeBeanStr = SdkConfigStore.getString("loginSuccAdInfo");
        // No stored ad info means login finishes at once.
        if (noticeBeanStr == null) {
            notifyLoginSuccess();
            return;
        }
        SdkInitInfo.NoticeBean noticeBean = SdkConfigStore.parseObject(noticeBeanStr, SdkInitInfo.NoticeBean.class);
        if (noticeBean != null && noticeBean.getIs_init() == 0) {
            //登录广告还没有展示过，打开登录广告页
            Intent intent = new Intent();
            intent.putExtra("noticeInfo", noticeBeanStr);
            // Only an ad whose is_init is 0 is shown, through fragment 690 for type 1 and 691
            // otherwise, with the raw JSON string passed along.
            FgmtFactory.startFragmentWithIntent(activity, 1 == noticeBean.getType() ? 690 : 691, intent);
        } else {
            notifyLoginSuccess();
        }
    }

    //登录成功回调
    public void notifyLoginSuccess() {
        if (!simpleUi) {
            new OnlyWelcomeView(activity).show(activity, cachedUserInfo.getUser_name());
        }
        SocketManager.login();
        // The id given to the game is the value from ThemeColors.getVersionCode() joined as text
        // in front of the user id.
        String k9UserId = ThemeColors.getVersionCode() + cachedUserInfo.getUser_id();
        String k9Token = cachedUserInfo.getSession_id();

        // The state becomes LoginEnd before onLoginSuccess, so a pay() or loginOut() made from
        // inside that callback is taken.
        sdkState = GameState.LoginEnd;
        sdkEventCallback.onLoginSuccess(k9UserId, k9Token);
        // The session timers, heartbeat and online report start only after the game has been told
        // of the login.
        OnlineTimeManager.initStartTime();
        SmrzHeartBeatManager.start();
        EventReporter.report("d_dl", true);
        ApiRequests.reportOnlineStatus(1);
    }

    private void showEmulatorExitDialog(Activity activity) {
        String warnMsg = SPUtil.getString("emulatorNetWarnMsg");
        // The stored message is used when present; otherwise the built-in text is shown.
        if (TextUtils.isEmpty(warnMsg)) {
            warnMsg = "模拟器无法登陆，请使用手机！！";
        }
        new AlertView.Builder(activity)
                .setTitle("温馨提示")
                .setContent(warnMsg)
                .setLeftOnclickListener(null, null)
                .setRightOnclickListener("退出游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag must be set first, since exitGame returns at once without it.
                        setExitRequested();
                        exitGame();
                    }
                })
                .show();
    }

    /**
     * Stage 0 shows the dialog only when gift_setting's is_open_guide is 2, stage 1 only when
     * phoneFloatGift is 1, and any other stage never shows it.
     */
    public void showAuthSuccessDlg(int loginStage) {
        try {
            String idName = "实名认证";
            boolean showDlg = false;
            //实名认证成功后是否开启礼包引导
            if (loginStage == 0
                    && smrzConfig != null
                    && smrzConfig.getGift_setting() != null
                    && 2 == smrzConfig.getGift_setting().getIs_open_guide()) {
                showDlg = true;
            }
            if (1 == loginStage) {
                idName = "手机绑定";
                showDlg = 1 == SPUtil.getInt("phoneFloatGift", 0);
            }
            if (showDlg) {
                // One dialog is reused across stages, so its text is reset from idName before each
                // show.
                if (authSuccessDlg == null) {
                    authSuccessDlg = new GiftDialog(activity, idName);
                }
                if (!authSuccessDlg.isShowing()) {
                    authSuccessDlg.setSuccessText(idName);
                    authSuccessDlg.show();
                }
            }
        } catch (Throwable e) {
            Log.e("KWSdk", "showAuthSuccessDlg: " + e);
        }
    }

    public void closeAuthSuccessDlg() {
        try {
            if (authSuccessDlg != null && authSuccessDlg.isShowing()) {
                authSuccessDlg.dismiss();
                // Nulled only when it was showing; a hidden dialog is kept for reuse.
                authSuccessDlg = null;
            }
        } catch (Throwable e) {
            Log.e("KWSdk", "closeAuthSuccessDlg: " + e);
        }
    }

    /**
     * Used for validation failures; unlike payFailed it does not clear payParams, which pay() has
     * not yet set for the rejected call.
     */
    private void showPayToast(String msg) {
        ToastUtil.showToast(msg);
        sdkState = GameState.PayEnd;
        sdkEventCallback.onPayFailure(msg);
    }

    public void payFailed(String errorMsg) {
        sdkState = GameState.PayEnd;
        sdkEventCallback.onPayFailure(errorMsg);
        clearPayParams();
    }

    public void paySuccess() {
        sdkState = GameState.PayEnd;
        // The game is told of success first; the statistics report needs payParams and is skipped
        // when they are null.
        sdkEventCallback.onPaySuccess();
        if (payParams == null) {
            return;
        }
        // The stored price is passed to PriceUtil.fenToYuanInt as a decimal string before it goes
        // to the statistics call.
        int realPrice = PriceUtil.fenToYuanInt(String.valueOf(payParams.getPrice()));
        ThridStatisticsManager.pay(cachedUserInfo.getUser_id(), payParams.getGameOrderId(), String.valueOf(realPrice));
        clearPayParams();
        EventReporter.report("d_fp", true);
    }

    private void clearPayParams() {
        payParams = null;
    }

    private void resetSdk() {
        // splashInited is cleared so the next splash or init sends the launch reports again.
        phoneBindCount = 0;
        splashInited = false;
        logoutSilently();
        SocketManager.onDestroy();
        SmrzHeartBeatManager.destroy();
        OnlineTimeManager.onDestroy();
        EventReporter.reset();
    }

    public void setRoleEnd() {
        roleState = OnceState.END;
    }

    public void logout() {
        loginOut();
    }

    public boolean isLoggedIn() {
        // True for LoginEnd and for every state whose code is higher.
        return GameState.LoginEnd.getCode() <= sdkState.getCode();
    }

    @KWSdkNotProgurd
    public K9GameRealNameParams getRealNameInfo() {
        K9GameRealNameParams realNameParams = new K9GameRealNameParams();
        int age = -1;
        int gender = -1;
        if (null != KWSdk.cachedUserInfo) {
            boolean realName = !TextUtils.isEmpty(KWSdk.cachedUserInfo.getId_name()) &&
                    !TextUtils.isEmpty(KWSdk.cachedUserInfo.getId_card());
            realNameParams.setRealName(realName);

            // Stored as "age_gender" under a key per user, with "-1_-1" when absent; for example
            // "18_1" gives age 18 and gender 1.
            String ageSex = SPUtil.getString("k9AgeSex" + KWSdk.cachedUserInfo.getUser_id(), "-1_-1");
            String[] ageSexArr = ageSex.split("_");
            age = Integer.parseInt(ageSexArr[0]);
            gender = Integer.parseInt(ageSexArr[1]);
        }
        realNameParams.setAge(age);
        realNameParams.setGender(gender);
        return realNameParams;
    }

    @KWSdkNotProgurd
    public void eventReport(final String eventType, final boolean isCachedRequest) {
        EventReporter.report(eventType, isCachedRequest);
    }

    public void setExitRequested() {
        exitRequested = true;
    }

    public boolean isExitRequested() {
        return exitRequested;
    }

    public void showLoading() {
        try {
            if (loadingDlg == null) {
                loadingDlg = new LoadingDlg(activity);
            }
            loadingDlg.show();
        } catch (Throwable e) {
            Log.e("KWSdk", "showLoading: error:" + e);
        }
    }

    public void dismissLoading() {
        CommonUtils.closeLoadingDlg(loadingDlg);
        // Nulled so the next showLoading builds a new dialog.
        loadingDlg = null;
    }

    public boolean isEmulatorLimited() {
        // Limited means flagged for limits and detected as an emulator, whatever the whitelist
        // says.
        return (limitEmulator && isEmulator);
    }

    public boolean isEmulatorRestricted() {
        // Restricted adds the whitelist result: a whitelisted emulator is limited but not
        // restricted.
        return (limitEmulator && isEmulator && !emulatorWhite);
    }

    private void checkPolicy() {
        boolean policyAgreed = SPUtil.getBoolean("isAgreePolicy");
        CLU.e("KWSdk", "agreePolicy：" + policyAgreed);
        if (policyAgreed) {
            startSdkInit();
        } else {
            // Without stored consent, fragment 695 is opened and the SDK init waits.
            FgmtFactory.startFragment(activity, 695);
        }
    }

    private void checkUpdate() {
        showLoading();
        ApiRequests.initSdk(activity, new UpdateListener() {
            @Override
            public void onUpdate(boolean hasUpdate, SdkInitInfo.UpdateBean updateBean) {
                dismissLoading();
                if (hasUpdate) {
                    // Only a non-null update bean opens fragment 670, which gets is_force,
                    // content, name and url in that order as strings.
                    if (updateBean != null) {
                        UpdateHandler.prepareUpdate(activity, updateBean);
                        FgmtFactory.startFragmentWithIntent(activity, 670, new Intent().putExtra("updateInfo", new String[]{
                                updateBean.getIs_force() + "", updateBean.getContent(),
                                updateBean.getName(), updateBean.getUrl()
                        }));
                    }
                } else {
                    // No update ends the splash phase through splashInitDone.
                    splashInitDone();
                }
            }

            @Override
            public void onMessage(String msg) {
                dismissLoading();
                // A message from the init request is treated as an init failure, which lets
                // splashActInit retry.
                initFailed(msg);
            }
        });
    }

    public void startSdkInit() {
        // Detection runs only while isEmulator is false; a positive result stores the limit flag,
        // but isEmulator itself is not written back here.
        if (!isEmulator) {
            isEmulator = EmulatorDetector.isEmulator();
            if (isEmulator) {
                SPUtil.put("limitK9Emulator", true); //判定为模拟器,强制设置为受限模式
            }
        }
        if (checkPermissions(activity)) {
            initOaid();
        } else {
            requestStoragePermission(activity);
        }
    }

    private boolean checkPermissions(Activity activity) {
        // Below API 23 it always passes; above that, READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE
        // must both be granted, since roughLocation stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean roughLocation = true;
            boolean phone_state, sdcard_state;
            // An app targeting below API 23 goes through the K9ExtraUtils helper instead of
            // Activity.checkSelfPermission.
            if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                phone_state = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED;
                sdcard_state = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED;
            } else {
                phone_state = K9ExtraUtils.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;
                sdcard_state = K9ExtraUtils.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            }
            if (!phone_state || !sdcard_state || !roughLocation) {
                return false;
            }
        }
        return true;
    }

    private void initOaid() {
        // The chain continues only inside the OAID callback, so commonInit and the update check
        // wait for DeviceUtil to deliver it.
        DeviceUtil.init(activity, new OaidListener() {
            @Override
            public void OnGet(String oaid) {
                CLU.i("KWSdk", "oaid流程结束");
                commonInit();
                checkUpdate();
            }
        });
    }

    private void requestStoragePermission(Activity activity) {
        Intent intent = new Intent(activity, StubOneActivity.class);
        // The stub activity gets operateType 101 and a PerInfo giving the permission name and the
        // reason shown to the user.
        intent.putExtra("operateType", 101);
        PerInfo perInfo = new PerInfo();
        perInfo.setCauseStr("游戏可能无法正常运行");
        perInfo.setPerName("sd卡存储");

        intent.putExtra("perInfo", perInfo);
        // The result comes back through onActivityResult with code 600066, which resumes the chain
        // at initOaid.
        activity.startActivityForResult(intent, 600066);
    }

}
