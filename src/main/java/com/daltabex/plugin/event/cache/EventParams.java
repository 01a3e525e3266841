/*
 * Builds the signed parameter map for one event report: the constructor fills a TreeMap with
 * device, app, channel and point fields plus optional activation and user fields, addSign adds a
 * sign over them, and build returns the map. The TreeMap keeps keys sorted, which fixes the order
 * the sign covers.
 */
package com.daltabex.plugin.event.cache;

import android.text.TextUtils;

import com.daltabex.plugin.KWSdk;
import com.garneria.bgsdk.plugin.ParamsBuilder;
import com.garneria.common.device.DeviceUtil;
import com.garneria.common.utils.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 事件上报参数构造
 */
public class EventParams {

    private TreeMap<String, Object> params;

    private EventParams(String point_id, final long activate_time) {
        params = new TreeMap<>();
        params.put("device_id", MD5.getStringMd5(DeviceUtil.deviceMsg.device_id));
        // For point "d_ac", activate_time and user_id are never added; for other points
        // activate_time is skipped when it is -1, and user_id when no user is cached.
        boolean isLaunch = "d_ac".equals(point_id);
        if (!isLaunch) {
            if (-1 != activate_time) {
                params.put("activate_time", activate_time);
            }
        }
        params.put("client", 1);
        params.put("app_id", Long.parseLong(ParamsBuilder.getAppId()));
        params.put("son_channel_id", Long.parseLong(ParamsBuilder.getChannelId()));
        params.put("point_id", point_id);
        if (!isLaunch) {
            if (KWSdk.cachedUserInfo != null) {
                params.put("user_id", Long.parseLong(KWSdk.cachedUserInfo.getUser_id()));
            }
        }
    }

    /**
     * Example: with app_id=5, client=1 and point_id=p, the joined string is
     * "app_id=5&client=1&point_id=p"; its MD5 hex, plus "|" plus the app key, is hashed again. The
     * sign key itself is not covered, because addSign stores it only after this returns.
     */
    private String computeSign() {
        StringBuilder pinJie = new StringBuilder();
        List<String> invalidKeys = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (null == value) {//如果value为null , 则记录为一个不需要的key, 本次签名结束后需要移除该key
                invalidKeys.add(key);
            } else if (value instanceof String && TextUtils.isEmpty((String) value)) {
                //value不为null, 是String类型, 且是空字符串, 则跳过本次遍历 !
                continue;
            } else {
                pinJie.append(key).append("=").append(value).append("&");
            }
        }

        // Null-valued keys are removed only after the loop, because removing from the TreeMap
        // while iterating its entry set would throw ConcurrentModificationException.
        if (invalidKeys.size() > 0) {
            for (String invalidKey : invalidKeys) {
                params.remove(invalidKey);
            }
        }

        pinJie.deleteCharAt(pinJie.length() - 1);//移除最后一个&
        String md5X = MD5.getStringMd5(pinJie.toString());
        String md51 = MD5.getStringMd5(md5X + "|" + ParamsBuilder.getAppKey());
        return md51;
    }

    private TreeMap<String, Object> getParams() {
        return params;
    }

    public static TreeMap<String, Object> build(String point_id, final long activateTime) {
        return new EventParams(point_id, activateTime).addSign().getParams();
    }

    private EventParams addSign() {
        params.put("sign", computeSign());
        return this;
    }

}
