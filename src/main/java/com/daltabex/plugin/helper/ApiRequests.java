/*
 * Builds signed requests for the SDK's server endpoints and posts them, then applies the replies
 * to shared SDK state. Each method collects fields, usually the cached user's user_id and
 * session_id from KWSdk.cachedUserInfo, into a RequestParamsBuilder, calls addSign (and sometimes
 * addDeviceInfo), and hands the map to HttpPoster.post with a LoadingCallback. A reply counts as
 * successful only when its code is 1; other codes and network errors usually become a toast, a log
 * line or a listener call. Several methods expect earlier calls to have set state: login must fill
 * cachedUserInfo, and the payment path reads KWSdk.getInstance().payParams. initSdk persists
 * config flags into SPUtil that later calls read back.
 */
package com.daltabex.plugin.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.api.ApiUrls;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.BaseEventReportBeanResponse;
import com.daltabex.plugin.bean.EmulatorInfo;
import com.daltabex.plugin.bean.GameGift;
import com.daltabex.plugin.bean.GiftNumberInfo;
import com.daltabex.plugin.bean.IPEmulatorWhite;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.bean.KwbAndYhqInfo;
import com.daltabex.plugin.bean.MakeOrderBean;
import com.daltabex.plugin.bean.OrderDetailInfo;
import com.daltabex.plugin.bean.OrderInfo;
import com.daltabex.plugin.bean.RecommendGameInfo;
import com.daltabex.plugin.bean.SmrzConfigInfo;
import com.daltabex.plugin.bean.SmrzInfo;
import com.daltabex.plugin.bean.SmrzLimitInfo;
import com.daltabex.plugin.bean.UnReadMsgInfo;
import com.daltabex.plugin.bean.User;
import com.daltabex.plugin.dialog2.DebugDataApplier;
import com.daltabex.plugin.dialog2.LoginManager;
import com.daltabex.plugin.dialog2.NoticeOpener;
import com.daltabex.plugin.dialog2.PaymentDispatcher;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.daltabex.plugin.dialog2.ResendCodeTimer;
import com.daltabex.plugin.dialog2.SignatureChecker;
import com.daltabex.plugin.event.cache.EventReporter;
import com.daltabex.plugin.l.smrz.SmrzHeartBeatManager;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.daltabex.plugin.http.HttpPoster;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.http.RequestParamsBuilder;
import com.daltabex.plugin.listener.CompleteListener;
import com.daltabex.plugin.listener.UpdateListener;
import com.daltabex.plugin.message.UserDao;
import com.garneria.bgsdk.plugin.ParamsBuilder;
import com.garneria.bgsdk.utils.LogUtil_Channel_Out;
import com.garneria.common.device.DeviceUtil;
import com.garneria.common.utils.AppContext;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.PriceUtil;
import com.garneria.common.utils.SPUtil;
import com.garneria.common.utils.ToastUtil;
import com.garneria.gamesdk.out.K9GamePayParams;
import com.garneria.gamesdk.out.K9GameRoleParams;

import java.util.TreeMap;

import org.xutils.common.Callback;

/**
 * All members are static, so any caller can start a request, and every result is delivered through
 * callbacks on the request's LoadingCallback rather than as a return value.
 */
public class ApiRequests {

    /**
     * Log tag used only by the two order-parameter builders below.
     */
    private static final String LOG_TAG = "f";

    /**
     * Sends the activation report at most once per install: after a reply with code 1 the
     * launchSucc flag is saved, and later calls return at once. A failed or non-1 reply leaves the
     * flag unset, so the next call tries again.
     */
    public static void reportLaunch() {
        if (SPUtil.getBoolean("launchSucc", false)) return;
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .addSign()
                .addDeviceInfo()
                .getParams();
        HttpPoster.post(ApiUrls.activateUrl, params, new LoadingCallback<BaseBeanResponse>() {
            @Override
            public void onSuccess(BaseBeanResponse result) {
                if (1 == result.getCode()) {
                    SPUtil.put("launchSucc", true);
                }
            }
        });
    }

    /**
     * Fetches the SDK init config and applies it in order: debug data, signature check, UI mode,
     * saved config, then the update or notice result and the emulator limit. The listener gets
     * exactly one onUpdate or onMessage call per request.
     */
    public static void initSdk(final Activity activity, final UpdateListener listener) {
        TreeMap<String, Object> params = RequestParamsBuilder.create().put("game_version_code",
                DeviceUtil.deviceMsg.appVersionCode)
                .addSign()
                .addDeviceInfo()
                .getParams();
        HttpPoster.post(ApiUrls.initUrl, params, new LoadingCallback<BaseBeanResponse<SdkInitInfo>>() {
            @Override
            public void onSuccess(BaseBeanResponse<SdkInitInfo> result) {
                super.onSuccess(result);
                if (1 == result.getCode()) {
                    // Debug data is applied to the reply object before any field is read, so
                    // everything below sees the overridden values.
                    if (ParamsBuilder.isUseLocalDebugData()) {
                        DebugDataApplier.applyInitInfo(result.getData());
                    }
                    SignatureChecker.checkPackageConfig(AppContext.getContext());
                    // 是否开启极简登录界面
                    KWSdk.getInstance().simpleUi = result.getData().getApp_info().getSubject() != 0;
                    SPUtil.put("sdkUiSimple", KWSdk.getInstance().simpleUi);
                    SdkConfigStore.saveInitInfo(result.getData());
                    SdkInitInfo.UpdateBean update = result.getData().getUpdate();
                    SdkInitInfo.NoticeBean notice = result.getData().getNotice();
                    // When a notice must show at init, the update (if any) is kept on KWSdk, and
                    // the listener is told onUpdate(true, null) so it does not handle the update
                    // itself. Otherwise the listener gets the update directly, with true only when
                    // one exists.
                    if (notice != null && 1 == notice.getIs_init()) {
                        if (update != null) {
                            KWSdk.getInstance().updateBean = update;
                        }
                        listener.onUpdate(true, null);
                        NoticeOpener.openNotice(activity, notice);
                    } else {
                        listener.onUpdate(update != null, update);
                    }
                    // Logs the emulator verdict cached from an earlier run. checkEmulator below
                    // may replace it asynchronously.
                    CLU.w("K9EmulatorCheckUtil", "缓存的模拟器状态：" + KWSdk.getInstance().isEmulator);
                    // A nonzero limit_simulator turns on the limit. The emulator check request is
                    // sent only in that case.
                    KWSdk.getInstance().limitEmulator = result.getData().getApp_info().getLimit_simulator() != 0;
                    // 缓存
                    SPUtil.put("limitK9Emulator", KWSdk.getInstance().limitEmulator);
                    if (KWSdk.getInstance().limitEmulator) {
                        checkEmulator();
                    }
                } else {
                    listener.onMessage(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                listener.onMessage("初始化失败，请检查网络！！！");
            }
        });
    }

    /**
     * Asks the server to send an SMS code. The timer passed in belongs to the caller's resend
     * button and is reset whenever the request fails, so the user can ask again.
     */
    public static void sendVerifyCode(int type, String mobile, final ResendCodeTimer timer) {
        RequestParamsBuilder builder = RequestParamsBuilder.create()
                .put("mobile", mobile)
                .put("type", type);
        // A substring test on the decimal form of type: type 1, 4 or 5 gives "1", "4" or "5",
        // which occur in "145", so no user fields are added; type 2 gives "2", which does not
        // occur, so user_id and session_id are added. The other types therefore need
        // cachedUserInfo to be set.
        if (!"145".contains(String.valueOf(type))) {
            builder.put("user_id", KWSdk.cachedUserInfo.getUser_id())
                    .put("session_id", KWSdk.cachedUserInfo.getSession_id());
        }
        TreeMap<String, Object> params = builder.addSign()
                .getParams();
        HttpPoster.post(ApiUrls.sendSmsCodeUrl, params, new LoadingCallback<BaseBeanResponse>() {
            @Override
            public void onSuccess(BaseBeanResponse result) {
                ToastUtil.showToast(result.getMsg());
                // The server message is toasted on both outcomes. Only a non-1 code resets the
                // countdown.
                if (1 != result.getCode()) {
                    timer.resetTimer();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showToast("获取验证码失败！！！");
                timer.resetTimer();
            }
        });
    }

    /**
     * Resets the password for a mobile number with an SMS code. On code 1 it opens fragment 666
     * with the mobile as an extra and finishes the current activity. Any other code only shows the
     * server message.
     */
    public static void resetPassword(final Activity activity, final String mobile, String code, String password) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("mobile", mobile)
                .put("code", code)
                .put("password", password)
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.resetPasswordUrl, params, new LoadingCallback<BaseBeanResponse>(activity) {
            @Override
            public void onSuccess(BaseBeanResponse result) {
                super.onSuccess(result);
                if (1 == result.getCode()) {
                    ToastUtil.showLongToast("成功找回密码，请重新登录!");
                    FgmtFactory.startFragmentAndFinish(activity, 666, new Intent().putExtra("mobile", mobile));
                } else {
                    ToastUtil.showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showToast("找回密码失败！！！");
            }
        });
    }

    /**
     * Submits name and ID card for real-name verification and routes the result by sm_status and
     * smrzWhen. The listener is called only when the reply code is not 1. It is not called on a
     * network error and may be null.
     */
    public static void verifyRealName(final Activity activity, String idName, final String idCard, final int smrzWhen, final boolean fromHeartBeat, final CompleteListener listener) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("id_name", idName)
                .put("id_card", idCard)
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.realNameAuthUrl, params, new LoadingCallback<BaseBeanResponse<SmrzInfo>>(activity) {
            @Override
            public void onSuccess(BaseBeanResponse<SmrzInfo> result) {
                super.onSuccess(result);
                if (1 == result.getCode()) {
                    ToastUtil.showLongToast(result.getData().getMsg());
                    int status = result.getData().getSm_status();
                    // The returned name, card and status are written to the cached user and saved
                    // before any branching, so every later check sees the new status.
                    saveSmrzInfo(result.getData().getId_name(), result.getData().getId_card(), status);
                    // 判断成功还是失败
                    boolean success = status == 0 || status == 1;
                    if (success) {
                        // Age and gender come from the idCard argument, not from the reply, and
                        // are stored per user as "age_gender". For example {25, 1} is stored as
                        // "25_1" under "k9AgeSex" plus the user_id.
                        int[] arr = IdCardParser.parseAgeAndGender(idCard);// arr[0] 为年龄，arr[1] 为性别标识
                        SPUtil.put("k9AgeSex" + KWSdk.cachedUserInfo.getUser_id(), arr[0] + "_" + arr[1]);
                        EventReporter.report("d_rna", true);
                        // Verification is settled, so any running heartbeat query is stopped.
                        SmrzHeartBeatManager.destroy();
                    }
                    // 是否开启定时器
                    boolean setTimer = status == 2 || status == 3;
                    if (setTimer) {
                        SmrzHeartBeatManager.initQuery(status);
                    }
                    // 准备结束界面
                    activity.finish();
                    // Only the smrzWhen 1111 path that did not come from the heartbeat resets the
                    // phone-bind count and shows the login ad. The success dialog on that path is
                    // shown for heartbeat calls too.
                    boolean initLogin = smrzWhen == 1111 && !fromHeartBeat;
                    if (initLogin) {
                        KWSdk.getInstance().setPhoneBindCount(0);
                        KWSdk.getInstance().showLoginAd();
                    }
                    if (smrzWhen == 1111 && success) {
                        KWSdk.getInstance().showAuthSuccessDlg(0);
                    }
                    // For smrzWhen 3333 the pending payment resumes, whatever the status. setTimer
                    // tells it whether verification is still pending.
                    if (smrzWhen == 3333) {
                        KWSdk.getInstance().resumePay(setTimer);
                    }
                } else {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    ToastUtil.showLongToast(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showToast("认证失败！！！");
            }
        });
    }

    /**
     * Updates the cached user's real-name fields and persists them through LoginManager, so the
     * status survives a restart.
     */
    private static void saveSmrzInfo(String name, String idCard, int status) {
        KWSdk.cachedUserInfo.setId_name(name);
        KWSdk.cachedUserInfo.setId_card(idCard);
        KWSdk.cachedUserInfo.setSm_status(status);
        LoginManager.saveCachedUser();
    }

    /**
     * Binds a mobile (bindType 1) or changes it (bindType 2) for the cached user. On code 1 it
     * stores the number that is now bound, finishes the activity and, when authSdk is set, shows
     * the auth-success dialog and the login ad.
     */
    public static void bindMobile(final Activity activity, final String mobile, final String newMobile, String code, final int bindType, final boolean authSdk) {
        final RequestParamsBuilder builder = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("type", bindType)
                .put("mobile", mobile)
                .put("code", code);
        // new_mobile is sent only for a change, and only when a value was given.
        if (2 == bindType && newMobile != null) {
            builder.put("new_mobile", newMobile);
        }
        TreeMap<String, Object> params = builder.addSign()
                .getParams();
        HttpPoster.post(ApiUrls.bindPhoneUrl, params, new LoadingCallback<BaseBeanResponse>(activity) {
            @Override
            public void onSuccess(BaseBeanResponse result) {
                super.onSuccess(result);
                // 绑定的话，提示是长弹窗，修改的话提示是短信息
                if (1 == bindType) {
                    ToastUtil.showLongToast(result.getMsg());
                } else {
                    ToastUtil.showToast(result.getMsg());
                }
                if (1 == result.getCode()) {
                    // For a bind the verified mobile is stored; for any other type the new one is
                    // stored, which is null when none was passed.
                    KWSdk.cachedUserInfo.setMobile(1 == bindType ? mobile : newMobile);
                    LoginManager.saveCachedUser();
                    activity.finish();
                    if (authSdk) {
                        KWSdk.getInstance().showAuthSuccessDlg(1);
                        KWSdk.getInstance().showLoginAd();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showToast("绑定失败！！！");
            }
        });
    }

    /**
     * Syncs the game role's name, level, zone, balance and VIP fields for the cached user. The
     * result is only logged.
     */
    public static void reportRoleInfo(K9GameRoleParams roleParams) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("role_id", roleParams.getRoleId())
                .put("role_name", roleParams.getRoleName())
                .put("role_level", roleParams.getRoleLevel())
                .put("zone_id", roleParams.getServerId())
                .put("zone_name", roleParams.getServerName())
                .put("balance", roleParams.getBalance())
                .put("vip", roleParams.getVip())
                .addSign()
                .getParams();

        HttpPoster.post(ApiUrls.syncAppRoleUrl, params, new LoadingCallback<BaseBeanResponse>() {
            @Override
            public void onSuccess(BaseBeanResponse result) {
                if (1 == result.getCode()) {
                    LogUtil_Channel_Out.i("角色信息发送成功！");
                    ToastUtil.debugToast("角色信息发送成功！");
                } else {
                    LogUtil_Channel_Out.w("角色信息发送失败：" + result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtil_Channel_Out.e("角色信息发送失败！！！");
            }

            // onFinished follows both onSuccess and onError, so setRoleEnd runs whether or not the
            // report worked.
            @Override
            public void onFinished() {
                super.onFinished();
                KWSdk.getInstance().setRoleEnd();
            }
        });
    }

    /**
     * Looks up the balance and coupons for a price and pay type. The caller's callback receives
     * the reply, and the returned Cancelable lets the caller abort it. The activity argument is
     * not used here.
     */
    public static Callback.Cancelable queryKwbAndCoupons(Activity activity, int payType, String price, LoadingCallback<BaseBeanResponse<KwbAndYhqInfo>> callback) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("money", price)
                .put("type", payType)
                .addSign()
                .getParams();
        return HttpPoster.post(ApiUrls.kwbOrderUrl, params, callback);
    }

    /**
     * Places an order for the current payment and then chooses the payment screen. Loading is
     * shown first and is dismissed on every outcome, either here or in routePayResult. Any failure
     * reports payFailed to the SDK.
     */
    public static void createPayOrder(final Activity activity, final K9GamePayParams payParams) {
        KWSdk.getInstance().showLoading();
        // Only the price comes from payParams here. The other order fields come from
        // KWSdk.getInstance().payParams, which therefore must already hold this order.
        int currentMoney = PriceUtil.fenToYuanInt(String.valueOf(payParams.getPrice()));
        HttpPoster.post(ApiUrls.placeOrderUrl, buildOrderParams(currentMoney), new LoadingCallback<BaseBeanResponse<MakeOrderBean>>() {
            @Override
            public void onSuccess(BaseBeanResponse<MakeOrderBean> result) {
                super.onSuccess(result);
                if (1 == result.getCode()) {
                    // Loading stays visible on success until the balance lookup in routePayResult
                    // finishes.
                    routePayResult(activity, result.getData().getOrder_number(), currentMoney);
                } else {
                    KWSdk.getInstance().dismissLoading();
                    ToastUtil.showToast(result.getMsg());
                    KWSdk.getInstance().payFailed(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                KWSdk.getInstance().dismissLoading();
                KWSdk.getInstance().payFailed("下单失败！！！：" + ex.getMessage());
            }
        });
    }

    /**
     * Builds the order intent, then uses the balance and coupon lookup to choose the screen. If
     * the user has a balance or coupons, fragment 684 opens with the data. Otherwise, and whenever
     * the lookup fails or errors, fragment 693 opens, so the order always reaches a payment
     * screen.
     */
    private static void routePayResult(final Activity activity, String orderNumber, int money) {
        final Intent intent = PaymentDispatcher.buildOrderIntent(orderNumber);
        queryKwbAndCoupons(activity, 0, String.valueOf(money), new LoadingCallback<BaseBeanResponse<KwbAndYhqInfo>>(activity) {
            @Override
            public void onSuccess(BaseBeanResponse<KwbAndYhqInfo> result) {
                super.onSuccess(result);
                KWSdk.getInstance().dismissLoading();
                if (1 == result.getCode()) {
                    // Either value above zero is enough. For example kwb 0 with coupon_num 2 still
                    // opens 684.
                    if (result.getData().getKwb() > 0 || result.getData().getCoupon_num() > 0) {
                        String jsonStr = new Gson().toJson(result.getData());
                        // The reply data is sent on as Base64-encoded JSON under "kwbAndYhqMsg"
                        // for the next screen to decode.
                        intent.putExtra("kwbAndYhqMsg", CommonUtils.strBase64Encode(jsonStr));
                        FgmtFactory.startFragmentWithIntent(activity, 684, intent);
                    } else {
                        FgmtFactory.startFragmentWithIntent(activity, 693, intent);
                    }
                } else {// 数据获取失败，采用原生充值
                    ToastUtil.debugToast(result.getMsg());
                    FgmtFactory.startFragmentWithIntent(activity, 693, intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                KWSdk.getInstance().dismissLoading();
                // 数据获取异常，采用原生充值
                FgmtFactory.startFragmentWithIntent(activity, 693, intent);
            }
        });
    }
    /**
     * Builds the place-order map from the cached user and the SDK-held payParams. currentMoney is
     * the converted amount from createPayOrder, not payParams' own price. Device info is added for
     * this request.
     */
    private static TreeMap<String, Object> buildOrderParams(int currentMoney) {
        final K9GamePayParams payParams = KWSdk.getInstance().payParams;
        CLU.i(LOG_TAG, "订单信息：" + payParams);
        return RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("money", currentMoney)
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("cp_order_id", payParams.getGameOrderId())
                .put("desc", payParams.getProductName())
                .put("ext", payParams.getExtension())
                .put("role_name", payParams.getRoleName())
                .put("role_id", payParams.getRoleId())
                .put("role_level", payParams.getRoleLevel())
                .put("zone_name", payParams.getServerName())
                .put("zone_id", payParams.getServerId())
                .addSign()
                .addDeviceInfo()
                .getParams();
    }
    /**
     * Builds the map that pays an existing order with a chosen pay_id. An empty or null coupon id
     * is passed to the builder as null, so "" and null are treated the same.
     */
    private static TreeMap<String, Object> buildPayParams(String orderId, int payId, String couponId) {
        K9GamePayParams payParams = KWSdk.getInstance().payParams;
        CLU.i(LOG_TAG, "订单信息：" + payParams);
        return RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("pay_id", payId)
                .put("order_id", orderId)
                .put("coupon_id", TextUtils.isEmpty(couponId) ? null : couponId)
                .addSign()
                .addDeviceInfo()
                .getParams();
    }

    /**
     * With createOrder set, this creates a recharge order from price and payId and ignores orderId
     * and couponId. Otherwise it pays the existing order and ignores price.
     */
    public static void payOrder(boolean createOrder, String orderId, int payId, int price, String couponId, LoadingCallback<BaseBeanResponse<OrderInfo>> callback) {
        if (createOrder) {
            createRechargeOrder(price, payId, callback);
        } else {
            HttpPoster.post(ApiUrls.payOrderUrl, buildPayParams(orderId, payId, couponId), callback);
        }
    }
    /**
     * Same pay request as payOrder's second branch, but the caller's callback expects a reply
     * without typed data.
     */
    public static void submitPayOrder(String orderId, int payId, String couponId, LoadingCallback<BaseBeanResponse> callback) {
        HttpPoster.post(ApiUrls.payOrderUrl, buildPayParams(orderId, payId, couponId), callback);
    }

    /**
     * Always asks for the first page of 20 messages. The returned Cancelable lets callers stop it.
     */
    public static Callback.Cancelable queryUnreadMessages(LoadingCallback<BaseBeanResponse<UnReadMsgInfo>> callback) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("count", "20")
                .put("page", "1")
                .addSign()
                .getParams();
        return HttpPoster.post(ApiUrls.messageUrl, params, callback);
    }

    /**
     * Creates a recharge order. Unlike the other user requests, it sends user_id without
     * session_id.
     */
    public static void createRechargeOrder(int price, int payId, LoadingCallback<BaseBeanResponse<OrderInfo>> callback) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("money", price)
                .put("pay_type", payId)
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.rechargeOrderUrl, params, callback);
    }

    /**
     * Needs no user fields: only the signature is sent.
     */
    public static void queryGameGifts(LoadingCallback<BaseBeanResponse<GameGift>> callback) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.giftsUrl, params, callback);
    }

    /**
     * Claims the gift whose id is sent as sn_id for the cached user. The callback gets the gift
     * number info.
     */
    public static void queryGiftNumber(int id, LoadingCallback<BaseBeanResponse<GiftNumberInfo>> callback) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("sn_id", id)
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.receiveGiftUrl, params, callback);
    }

    public static void queryRecommendGames(LoadingCallback<BaseBeanResponse<RecommendGameInfo>> callback) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.spreadGameUrl, params, callback);
    }

    /**
     * type and page are sent as decimal strings. For example flag 1 and page 2 send "1" and "2".
     */
    public static void queryOrderDetails(int orderOrGiftFlag, int page, LoadingCallback<BaseBeanResponse<OrderDetailInfo>> callback) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("type", String.valueOf(orderOrGiftFlag))
                .put("page", String.valueOf(page))
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.orderListUrl, params, callback);
    }

    /**
     * Changes the password. On code 1 it updates the cached user and the local account record,
     * then finishes the activity and logs out, so the next login uses the new password.
     */
    public static void changePassword(Activity context, String oldPassword, String newPassword, String confirmPassword) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("origin_password", oldPassword)
                .put("new_password", newPassword)
                .put("new_password_confirm", confirmPassword)
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.changePasswordUrl, params, new LoadingCallback<BaseBeanResponse>(context) {
            @Override
            public void onSuccess(BaseBeanResponse result) {
                super.onSuccess(result);
                ToastUtil.showToast(result.getMsg());
                if (1 == result.getCode()) {
                    // confirmPassword, not newPassword, is stored locally, so the two must match
                    // for the saved login to work.
                    KWSdk.cachedUserInfo.setPassword(confirmPassword);
                    LoginManager.saveCachedUser();
                    // 本地保存一份用户账号信息
                    User user = new User(KWSdk.cachedUserInfo.getUser_name(), confirmPassword);
                    user.setGamename(DeviceUtil.deviceMsg.appName);
                    new UserDao(context).updateUser(user);
                    context.finish();
                    KWSdk.getInstance().logout();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showToast("修改失败！！！");
            }
        });
    }

    /**
     * Sends the online duration and asks the server for real-name play limits. The callback gets
     * the limit info, and the Cancelable lets the caller abort it.
     */
    public static Callback.Cancelable querySmrzLimit(long duration, LoadingCallback<BaseBeanResponse<SmrzLimitInfo>> callback) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .put("online_duration", duration)
                .addSign()
                .getParams();
        return HttpPoster.post(ApiUrls.onlineDurationUrl, params, callback);
    }

    /**
     * Reports the first-day online time for the given uid. The caller passes uid explicitly
     * instead of it being read from the cached user.
     */
    public static Callback.Cancelable reportOnlineDuration(String uid, long initTime, long duration, LoadingCallback<BaseBeanResponse> callback) {
        // Milliseconds are cut to whole seconds by integer division. For example 90500 becomes
        // "90".
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("start_time", String.valueOf(initTime / 1000))// 只需要秒级别的
                .put("user_id", uid)
                .put("duration", duration)
                .addSign()
                .getParams();
        return HttpPoster.post(ApiUrls.firstDayOnlineReportUrl, params, callback);
    }

    /**
     * Sends build fields to the server for an emulator check. Once a device is flagged it stays
     * flagged: a cached true skips the request.
     */
    private static void checkEmulator() {
        if (KWSdk.getInstance().isEmulator) {
            return;
        }
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("device_fingerprint", Build.FINGERPRINT)
                .put("device_modle", Build.MODEL)
                .put("device_manufacturer", Build.MANUFACTURER)
                .put("device_brand", Build.BRAND)
                .put("device_device", Build.DEVICE)
                .put("device_product", Build.PRODUCT)
                .put("device_network_operator_name", EmulatorDetector.getNetworkOperatorName())
                .put("device_hardware", EmulatorDetector.getHardware())
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.isSimulatorUrl, params, new LoadingCallback<BaseBeanResponse<EmulatorInfo>>() {
            @Override
            public void onSuccess(BaseBeanResponse<EmulatorInfo> result) {
                super.onSuccess(result);
                if (1 == result.getCode()) {
                    // The server verdict wins when it is true. Only a false verdict is followed by
                    // the local app check against the server's simulator list.
                    boolean serviceResult = result.getData().isIs_simulator();
                    CLU.w("K9EmulatorCheckUtil", "服务端模拟器判断：" + serviceResult);
                    if (!serviceResult) {
                        serviceResult = EmulatorDetector.checkEmulatorApps(result.getData().getSimulator_info());
                        CLU.w("K9EmulatorCheckUtil", "本地模拟器判断：" + serviceResult);
                    }
                    // The result is stored only after a reply with code 1, so a failed request
                    // keeps the earlier cached verdict.
                    KWSdk.getInstance().isEmulator = serviceResult;
                    SPUtil.put("isEmulatorK9", KWSdk.getInstance().isEmulator);
                }
            }
        });
    }

    /**
     * Queries the IP and emulator whitelist using only user_id.
     */
    public static void queryIpEmulatorWhite(LoadingCallback<BaseBeanResponse<IPEmulatorWhite>> callback) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.simulatorWhiteUrl, params, callback);
    }

    /**
     * The base URL comes from the sdk.server.url system property, with a built-in fallback. params
     * are sent as given, so the caller must add any signature itself.
     */
    public static void reportGamePoint(TreeMap<String, Object> params, LoadingCallback<BaseEventReportBeanResponse> callback) {
        HttpPoster.post(System.getProperty("sdk.server.url", "https://data.example") + "/api/v1/game/game-point/add", params, callback);
    }

    /**
     * Fetches the real-name config for the cached user. registerTime is sent as a decimal string.
     */
    public static void querySmrzConfig(long registerTime, LoadingCallback<BaseBeanResponse<SmrzConfigInfo>> callback) {
        // *必须为用户注册时间戳
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("app_register_time", String.valueOf(registerTime))
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.fcmConfigUrl, params, callback);
    }

    /**
     * Asks the server for the cached user's current real-name result. The returned Cancelable lets
     * callers stop repeated queries.
     */
    public static Callback.Cancelable querySmrzInfo(LoadingCallback<BaseBeanResponse<SmrzInfo>> callback) {
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("session_id", KWSdk.cachedUserInfo.getSession_id())
                .addSign()
                .getParams();
        return HttpPoster.post(ApiUrls.checkRealNameResultUrl, params, callback);
    }

    /**
     * 上报实名认证弹窗的展示，首次展示后记录已打开状态
     * */
    public static void reportRealNamePopup(boolean recharge) {
        // The first-open flag is kept per user, so each account reports its own first view.
        final String recordDlgRealNamePvStatus = KWSdk.cachedUserInfo.getUser_id() + "_smrzWarnPageFirstOpened";
        final boolean firstOpened = SPUtil.getBoolean(recordDlgRealNamePvStatus, false);
        SmrzConfigInfo.FcmConfigBean configBean = KWSdk.getInstance().smrzConfig.getConfig();
        // Requires smrzConfig and its config to be loaded. For a recharge the pay setting is
        // reported with location "2"; otherwise the login setting is reported with "1".
        int type = recharge ? configBean.getOpen_at_pay() : configBean.getOpen_at_login();
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("real_name_type", String.valueOf(type))
                .put("is_first", !firstOpened ? "1" : "0")
                .put("real_name_local", recharge ? "2" : "1")
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.dataReportRealNameUrl, params, new LoadingCallback<BaseBeanResponse>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CLU.e("实名认证弹窗，展示上报：" + ex);
            }

            @Override
            public void onSuccess(BaseBeanResponse result) {
                CLU.i("实名认证弹窗，展示上报：" + result);
            }

            @Override
            public void onFinished() {
                // The flag is set in onFinished, so a failed report still marks the popup as seen
                // and later reports send is_first "0".
                if (!firstOpened) {
                    SPUtil.put(recordDlgRealNamePvStatus, true);
                }
            }
        });
    }

    /**
     * 0下线
     * 1上线
     */
    public static void reportOnlineStatus(int type) {
        // An offline report is skipped when nobody is logged in. An online report goes on to the
        // later checks.
        if (type == 0 && !KWSdk.getInstance().isLoggedIn()) {
            CLU.w("上下线，下线，未登录，NO上报！！");
            return;
        }
        if (KWSdk.cachedUserInfo == null) {
            CLU.w("上下线，未登录，NO上报22！！");
            return;
        }
        // Reports are sent only when the saved bsMsgReport value is exactly 1. An unset value
        // reads as 0 and blocks them.
        if (1 != SPUtil.getInt("bsMsgReport", 0)) {
            CLU.w("上下线，配置未开启，NO上报！！");
            return;
        }
        // The last gate: the user must have finished real-name verification before either status
        // is reported.
        if (!RealNameUtil.isRealNameDone()) {
            CLU.w("上下线，未实名，NO上报！！");
            return;
        }
        TreeMap<String, Object> params = RequestParamsBuilder.create()
                .put("user_id", KWSdk.cachedUserInfo.getUser_id())
                .put("type", String.valueOf(type))
                .addSign()
                .getParams();
        HttpPoster.post(ApiUrls.reportBsUrl, params, new LoadingCallback<BaseBeanResponse>() {
            @Override
            public void onSuccess(BaseBeanResponse result) {
                CLU.i("上下线，完成：" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CLU.e("上下线，失败：" + ex);
            }
        });
    }
}
