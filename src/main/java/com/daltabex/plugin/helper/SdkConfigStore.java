/*
 * Persists SDK settings in shared preferences. saveInitInfo copies the scalar fields of an
 * SdkInitInfo into SPUtil's preferences and stores nested objects as Base64-encoded Gson JSON in
 * the kw9665_sdkconfig_sp file. saveObject writes the same encoding, and getObject or parseObject
 * decode it back into a Class or Type. Only values written in that encoding can be read with
 * getObject.
 */
package com.daltabex.plugin.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.bean.ScreenInfo;
import com.garneria.common.utils.AppContext;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.SPUtil;

import java.lang.reflect.Type;

/**
 * sdk通用配置
 */
public class SdkConfigStore {

    public static final String TAG = "g";

    private static SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("kw9665_sdkconfig_sp", Context.MODE_PRIVATE);
    }

    /**
     * 保存默认的一些信息到本地
     */
    public static void saveInitInfo(SdkInitInfo bean) {
        // getApp_info() is called on every line, so both the bean and its app info must be
        // non-null.
        SharedPreferences.Editor prefsEditor = SPUtil.getSharedPreferences().edit()
                .putString("sdkPlatform", bean.getPlatform_id())
                .putInt("bsMsgReport", bean.getApp_info().getIs_report_bs())
                .putInt("phoneFloatGift", bean.getApp_info().getIs_mobile_gift())
                .putString("floatUrl", bean.getApp_info().getFolat_url())
                .putInt("emulatorNetType", bean.getApp_info().getLimit_simulator())
                .putString("emulatorNetWarnMsg", bean.getApp_info().getLimit_simulator_tips())
                .putString("registRuleUrl", bean.getApp_info().getAgreement_url())
                .putString("gameHowPlayUrl", bean.getApp_info().getGame_acticle_url())
                .putString("gameShareUrl", bean.getApp_info().getShare_url());
        prefsEditor.apply();


        // The objects go to a separate preferences file from the scalar fields above, so the two
        // apply() calls are independent of each other.
        SharedPreferences.Editor configEditor = getPrefs().edit();
        Gson gson = new Gson();
        putJsonValue(gson, configEditor, "keFuInfo", bean.getKefu());
        putJsonValue(gson, configEditor, "loginSuccAdInfo", bean.getNotice());
        putJsonValue(gson, configEditor, "payStatus", bean.getPay_info());
        putJsonValue(gson, configEditor, "longSocketInfo", bean.getLong_connection());
        putJsonValue(gson, configEditor, "exitGameAdInfo", bean.getLogout_info());
        configEditor.apply();
    }

    private static void putJsonValue(Gson gson, SharedPreferences.Editor edit, String key, Object obj) {
        String value = null;
        if (obj != null) {
            value = CommonUtils.strBase64Encode(gson.toJson(obj));
        }
        // A null obj writes null, which SharedPreferences treats as removing the key, so a missing
        // section clears any value saved earlier.
        edit.putString(key, value);
    }

    /**
     * 序列化后以Base64存储obj，读取时用getObject()
     */
    public static void saveObject(String key, Object obj) {
        // Null objects are ignored here, unlike in putJsonValue, so an existing value under the
        // key is kept.
        if (obj == null) return;
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        getPrefs().edit().putString(key, CommonUtils.strBase64Encode(json)).apply();
    }

    /**
     * 存储截图判断信息
     */
    public static void saveScreenInfo(String file, ScreenInfo screenInfo) {
        // Always stored under judgeScreenInfoNew, which getObject reads back with that key.
        saveObject("judgeScreenInfoNew", screenInfo);
    }

    public static <T> T getObject(String key, Class<T> clz) {
        String value = getPrefs().getString(key, null);
        // A missing or empty entry returns null without calling Gson.
        if (TextUtils.isEmpty(value)) return null;
        return parseObject(value, clz);
    }

    public static <T> T getObject(String key, Type type) {
        String value = getPrefs().getString(key, null);
        if (TextUtils.isEmpty(value)) return null;
        return parseObject(value, type);
    }

    /**
     * 读取存储的string
     */
    public static String getString(String key) {
        String value = getPrefs().getString(key, null);
        if (TextUtils.isEmpty(value)) return null;
        return value;
    }

    public static <T> T parseObject(String value, Class<T> clz) {
        Gson gson = new Gson();
        // Reverses saveObject: the value is Base64-decoded and the JSON is then parsed into clz.
        String src = CommonUtils.strBase64Decode(value);
        return gson.fromJson(src, clz);
    }

    /**
     * Type overload for generic targets such as lists, which a plain Class cannot express.
     */
    public static <T> T parseObject(String value, Type type) {
        Gson gson = new Gson();
        String src = CommonUtils.strBase64Decode(value);
        return gson.fromJson(src, type);
    }
}
