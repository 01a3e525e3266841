/*
 * Checks a phone number, starts a resend countdown on the given TextView and asks the server to
 * send an SMS code, passing the same timer to the request; cancelCountDown stops and drops the
 * timer.
 */
package com.daltabex.plugin.dialog2;

import android.text.TextUtils;
import android.widget.TextView;

import com.daltabex.plugin.helper.ApiRequests;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;

/**
 * 短信验证码辅助类
 */
public class SmsCodeHelper {
    private ResendCodeTimer countDown;

    /**
     * 发送验证码接口
     *
     * @param phone 手机号码
     */
    public void requestCode(int type, String phone, TextView textView) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("手机号不能为空！");
            return;
        }
        if (!CommonUtils.isMobileNO(phone)) {
            ToastUtil.showToast("请输入正确的手机号！");
            return;
        }

        // The timer is created once and reused, so later calls keep the TextView from the first
        // call until cancelCountDown clears it.
        if (null == countDown) countDown = new ResendCodeTimer(textView);
        countDown.start();
        ApiRequests.sendVerifyCode(type, phone, countDown);
    }

    /**
     * 取消计时器
     */
    public void cancelCountDown() {
        if (null != countDown) {
            countDown.cancel();
            countDown = null;
        }
    }
}
