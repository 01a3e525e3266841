/*
 * Validates login form fields, runs the login or register request and applies a successful result
 * to SDK state. login picks the endpoint and parameters from session.loginType and posts them; on
 * success it stores the user, starts online-time tracking, reports statistics and saves the
 * account locally before finishing the activity. On a failed response or network error it closes
 * the loading dialog, shows a message and, when the flow cannot be cancelled, reopens the login
 * fragment. The loading dialog and listener are instance state shared across these callbacks.
 */
package com.daltabex.plugin.dialog2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.api.ApiUrls;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.User;
import com.daltabex.plugin.bean.UserInfo;
import com.daltabex.plugin.event.cache.EventReporter;
import com.daltabex.plugin.onlinetime.OnlineTimeManager;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.http.HttpPoster;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.http.RequestParamsBuilder;
import com.daltabex.plugin.listener.CompleteListener;
import com.daltabex.plugin.message.UserDao;
import com.daltabex.plugin.screenshot.ScreenshotCallback;
import com.daltabex.plugin.screenshot.ScreenshotHelper;
import com.daltabex.plugin.user.UserSession;
import com.garneria.bgsdk.statistics.ThridStatisticsManager;
import com.garneria.common.device.DeviceUtil;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.SPUtil;
import com.garneria.common.utils.ToastUtil;
import com.garneria.loading.ILoading;

import java.util.TreeMap;

import org.xutils.common.Callback;

/**
 * 登录管理类:
 */
public class LoginManager {
    public static final String TAG = "e";
    private ILoading loading;
    private CompleteListener listener;
    private UserDao userDao;

    /**
     * 验证手机号和验证码
     */
    public static boolean validatePhoneAndCode(String phone,String code){
        // The static validators show a toast for the first rule that fails and return false, so
        // callers only need the boolean; the phone checks run as empty phone, phone format, empty
        // code, then a code length of exactly 6.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("手机号不能为空！");
            return false;
        }
        if (!CommonUtils.isMobileNO(phone)) {
            ToastUtil.showToast("请输入正确的手机号！");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("验证码不能为空！");
            return false;
        }

        if (6 != code.length()) {
            ToastUtil.showToast("请输入6位验证码!");
            return false;
        }
        return true;
    }

    /**
     * 验证密码
     */
    public static boolean validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast("密码不能为空！");
            return false;
        }

        // Length is counted in chars, so 6 to 20 inclusive passes, and "abc12" with 5 fails.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtil.showToast("密码为6~20位字符！");
            return false;
        }

        return true;
    }

    /**
     * 验证用户名和密码
     *
     * @param checkNumber 是否禁止纯数字用户名
     */
    public static boolean validateAccount(String account,String password, boolean checkNumber) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast("用户名不能为空！");
            return false;
        }

        if (account.length() < 5 || account.length() > 20) {
            ToastUtil.showToast("账号为5~20位字符！");
            return false;
        }

        // An all-digit name such as "123456" fails only when checkNumber is true, and the password
        // is checked only after the account passes.
        if (checkNumber && CommonUtils.isNumeric(account)) {
            ToastUtil.showToast("用户名不能为纯数字！");
            return false;
        }

        //验证密码
        return validatePassword(password);
    }

    /**
     * 新建登录参数对象
     */
    private TreeMap<String, Object> buildParams(UserSession session) {
        // Maps loginType to the server mode: 0 and 1 give 1, 2 and 4 give 2, 3 gives 4, 5 gives 3,
        // and any other type gives 0.
        int loginMode = 1;
        switch (session.loginType) {
            case 0:
            case 1:
                break;
            case 2:
            case 4:
                loginMode = 2;
                break;
            case 3:
                loginMode = 4;
                break;
            case 5:
                loginMode = 3;
                break;
            default:
                loginMode = 0;
                break;
        }
        return RequestParamsBuilder.create()
                .put("mode", loginMode)
                .put("user_name", session.accountName)
                .put("password", session.password)
                .put("session_id", session.sessionId)
                .put("mobile", session.mobile)
                .put("code", session.smsCode)
                .addSign()
                .addDeviceInfo()
                .getParams();
    }

    private TreeMap<String,Object> emptyParams() {
        return new TreeMap<>();
    }

    /**
     * 登录
     */
    public Callback.Cancelable login(final Activity context, boolean canCancel, final UserSession session) {
        // A loading dialog is shown only for cancellable flows and only when none is open, so
        // repeat calls reuse it until dismissLoading clears the field.
        if (canCancel && null == loading) loading = DialogHelper.showLoading(context);

        // Type 6 posts an empty map with no sign or device info; every other type sends the full
        // signed parameter set.
        TreeMap<String, Object> paramMap = 6 == session.loginType ? emptyParams() : buildParams(session);

        // Types 0, 3, 4, 5 and 6 post to the login URL and types 1 and 2 to the register URL; any
        // other type leaves url null.
        String url = null;
        switch (session.loginType) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
                url = ApiUrls.loginUrl;
                break;

            case 1:
            case 2:
                url = ApiUrls.registerUrl;
                break;
        }

        return HttpPoster.post(url, paramMap, new LoadingCallback<BaseBeanResponse<UserInfo>>() {

            @Override
            public void onSuccess(BaseBeanResponse<UserInfo> response) {
                // A response code of 1 means success; any other code takes the failure branch with
                // the server message.
                if (1 == response.getCode()) {
                    UserInfo userInfo = response.getData();

                    //缓存到本地
                    SPUtil.put("phoneAutoLoginUserName", session.isAutoLogin ? userInfo.getUser_name() : "");

                    //保存密码
                    if (!TextUtils.isEmpty(session.password)) userInfo.setPassword(session.password);

                    //1 save kwsdk ,
                    //2 statistics regist or login
                    //3 save user info
                    onLoginSuccess(session.isNewAccount || 1 == userInfo.getIs_reg(), userInfo);

                    //保存截图
                    if (1 == session.loginType) {
                        // For type 1 the activity stays open until the screenshot callback reports
                        // it saved, so the screen is captured before onLoginComplete finishes it.
                        ScreenshotHelper.captureScreen(context, new ScreenshotCallback() {
                            @Override
                            public void onSaved() {
                                onLoginComplete(context);
                            }
                        });
                    } else {
                        onLoginComplete(context);
                    }

                } else {
                    dismissLoading();
                    ToastUtil.showToast(response.getMsg());
                    // Only the failure branch notifies the listener; a successful login finishes
                    // the activity instead.
                    if (null != listener) listener.onComplete();

                    showLoginFragment(context, canCancel);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoading();
                ToastUtil.showToast("网络异常，请重试！！！");

                showLoginFragment(context, canCancel);
            }
        });
    }

    /**
     * 切换至登录/注册登录界面
     */
    private void showLoginFragment(Activity activity, boolean canCancel) {
        // Nothing happens for cancellable flows; otherwise the activity is replaced by the
        // fragment FgmtFactory starts for 666, so the user sees a login screen again.
        if (!canCancel) {
            FgmtFactory.startFragment(activity, 666);
            activity.finish();
        }
    }

    /**
     * 设置监听
     */
    public void setListener(CompleteListener listener) {
        this.listener = listener;
    }

    public LoginManager(UserDao userDao) {
        this.userDao = userDao;
    }

    /**
     * 保存用户信息
     */
    public static void saveCachedUser() {
        if (null != KWSdk.cachedUserInfo) SPUtil.putObjectAsJsonStr("cachedUserInfo", KWSdk.cachedUserInfo);
    }

    /**
     * 登录/注册
     *
     * @param userInfo  用户信息对象
     */
    private void onLoginSuccess(boolean isNew,UserInfo userInfo) {
        //处理新账号标志
        KWSdk.getInstance().newAccount = false;
        // newAccount is reset first and set back to true only when the server marks a registration
        // and returns a non-empty id card.
        if (1 == userInfo.getIs_reg()) {
            if (!TextUtils.isEmpty(userInfo.getId_card())) KWSdk.getInstance().newAccount = true;
        }
        //开始在线时长
        OnlineTimeManager.start(isNew, userInfo);
        //saveCachedUser
        KWSdk.cachedUserInfo = userInfo;
        saveCachedUser();
        //统计
        try {
            // isNew is true when the session was flagged new or the server reported is_reg 1;
            // statistics errors are logged and do not stop the rest of the success path.
            if (isNew) {
                CLU.i(TAG, "regist");
                ThridStatisticsManager.regist(userInfo.getUser_id());
                EventReporter.report("d_reg", true);
            } else {
                CLU.i(TAG, "login");
                ThridStatisticsManager.login(userInfo.getUser_id());
                EventReporter.report("d_sty", true);
            }
        } catch (Exception e) {
            Log.e(TAG, "统计登注:" + e);
        }

        // The account is saved locally only when a UserDao was given, and its errors are logged,
        // not thrown; the stored password is the session one that login copied in when present.
        try {
            //本地账号
            if (null != userDao) {
                User user = new User(userInfo.getUser_name(), userInfo.getPassword());
                user.setGamename(DeviceUtil.deviceMsg.appName);
                userDao.saveUser(user);
            }
        } catch (Exception e) {
            Log.e(TAG, "login:" + e);
        }
    }

    /**
     * 登录成功，处理流程
     */
    private void onLoginComplete(Activity context) {
        dismissLoading();

        // 3 关闭login页面 ，退出activity
        context.finish();

        KWSdk.getInstance().checkEmulatorWhite();
    }

    private void dismissLoading() {
        CommonUtils.closeLoadingDlg(loading);
        // Clearing the field lets a later login call show a new loading dialog, since login only
        // creates one when this is null.
        loading=null;
    }
}
