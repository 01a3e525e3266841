/*
 * Holds the server endpoint addresses the plugin calls, each made by appending a fixed path to the
 * one base address taken from ServerConfig. As interface fields they are implicitly public static
 * final, and each is computed once, from the value baseUrl holds when the interface is first
 * initialised. Most paths sit under the /api/v1 prefix, grouped by area (game, user, app, data,
 * alive).
 */
package com.daltabex.plugin.api;

import com.daltabex.plugin.ui.ServerConfig;

public interface ApiUrls {
    // 服务器地址
    String baseUrl = ServerConfig.SERVER_URL;

    // 激活
    String activateUrl = baseUrl + "/api/v1/game/activate";

    // 初始化
    String initUrl = baseUrl + "/api/v1/game/init";

    // 登录注册
    String loginUrl = baseUrl + "/api/v1/user/login";
    /**
     * This and the account endpoints that follow share the /api/v1/user prefix with login, and are
     * grouped under the same heading.
     */
    String registerUrl = baseUrl + "/api/v1/user/register";
    String sendSmsCodeUrl = baseUrl + "/api/v1/user/send-sms-code";
    String resetPasswordUrl = baseUrl + "/api/v1/user/reset-password";
    String changePasswordUrl = baseUrl + "/api/v1/user/change-password";
    String bindPhoneUrl = baseUrl + "/api/v1/user/bind-phone";
    /**
     * Unlike its neighbours, this path uses the /api/pay prefix with no version segment and an
     * underscore in its name.
     */
    String orderListUrl = baseUrl + "/api/pay/order_list";
    // 消息
    String messageUrl = baseUrl + "/api/other/getMessage";
    // 推广游戏
    String spreadGameUrl = baseUrl + "/api/other/spreadGame";
    // 订单
    String placeOrderUrl = baseUrl + "/api/v1/game/place-order";
    String payOrderUrl = baseUrl + "/api/v1/game/pay-order";
    // kwb 订单
    String kwbOrderUrl = baseUrl + "/api/v1/app/kwb-order";
    // 充值订单
    String rechargeOrderUrl = baseUrl + "/api/v1/app/recharge-order";
    // 用户信息
    String userInfoUrl = baseUrl + "/api/v1/user/get-user-info";
    // 同步角色信息
    String syncAppRoleUrl = baseUrl + "/api/v1/user/sync-app-role";
    // 礼包
    String giftsUrl = baseUrl + "/api/v1/game/gifts";
    // 领取礼包
    String receiveGiftUrl = baseUrl + "/api/v1/game/receive-gift";
    // 实名认证
    String realNameAuthUrl = baseUrl + "/api/v1/user/real-name-auth";
    //首日在线时长上报
    String firstDayOnlineReportUrl = baseUrl + "/api/v1/data/report-first-day-online-time";
    //在线时长处理
    String onlineDurationUrl = baseUrl + "/api/v1/alive/online-duration";
    //模拟器判断
    String isSimulatorUrl = baseUrl + "/api/v1/game/is-simulator";
    //模拟器白名单
    String simulatorWhiteUrl = baseUrl + "/api/v1/user/simulator-white";
    //bs 上报
    String reportBsUrl = baseUrl + "/api/v1/data/report-bs";
    //fcm 配置
    String fcmConfigUrl = baseUrl + "/api/v1/game/fcm-config";
    //实名认证结果查询
    String checkRealNameResultUrl = baseUrl + "/api/v1/user/check-real-name-result";
    //实名数据上报
    String dataReportRealNameUrl = baseUrl + "/api/v1/data/data-report-real-name";
    //协议
    String agreementUrl = baseUrl + "/api/v1/game/agreement";
}
