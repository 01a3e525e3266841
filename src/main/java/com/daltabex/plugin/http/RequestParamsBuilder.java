/*
 * Builds the signed parameter map for SDK requests. The constructor fills the common fields, put
 * adds caller values, addDeviceInfo adds a JSON device description, and addSign signs everything
 * present. addSign must be called last, or fields added after it are left out of the signature.
 */
package com.daltabex.plugin.http;

import android.text.TextUtils;

import com.daltabex.plugin.KWSdk;
import com.garneria.bgsdk.plugin.ParamsBuilder;
import com.garneria.common.device.DeviceUtil;
import com.garneria.common.utils.MD5;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RequestParamsBuilder {

    public static RequestParamsBuilder create () {
        return new RequestParamsBuilder();
    }

    private TreeMap<String, Object> params = new TreeMap<>();

    private RequestParamsBuilder() {
        params.put("game_id", ParamsBuilder.getGameId());
        params.put("app_id", ParamsBuilder.getAppId());
        params.put("client", 1);
        params.put("sdk_id",String.format("%s-%s-%s",
                ParamsBuilder.getDbInfo()[3],
                ParamsBuilder.getDbInfo()[2],
                ParamsBuilder.getDbInfo()[0]
                ));
        params.put("sdk_version_code", 703);
        params.put("time", System.currentTimeMillis()/1000);
        // A null or empty oaid is stored as an empty string, which buildSign then skips.
        params.put("oaid", TextUtils.isEmpty(DeviceUtil.deviceMsg.oaid)?"":DeviceUtil.deviceMsg.oaid);
        params.put("device_id", MD5.getStringMd5(DeviceUtil.deviceMsg.device_id));
    }

    /**
     * TreeMap keeps keys in sorted order. Example: {a=1, b="", c=x} gives "a=1&c=x", whose MD5 is
     * joined with "|" and the app key and then hashed again. Null and empty-string values are left
     * out.
     */
    private String buildSign(){
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            //获取key
            String key = entry.getKey();
            Object value = entry.getValue();
            if(value == null || (value instanceof String && "".equals(value))){
                continue;
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("&");
        }
        // The constructor always puts client=1, so there is always a trailing "&" here to delete.
        sb.deleteCharAt(sb.length()-1);
        String signItem = MD5.getStringMd5(sb.toString());

        signItem += "|"+ParamsBuilder.getAppKey();

        return MD5.getStringMd5(signItem);
    }

    private TreeMap<String, Object> buildDeviceInfo(){
        TreeMap<String, Object> deviceInfo = new TreeMap<>();
        // Reuses the already hashed device_id and the normalised oaid from the main map.
        deviceInfo.put("device_id", params.get("device_id"));
        deviceInfo.put("os", "android");
        deviceInfo.put("os_version", DeviceUtil.deviceMsg.androidSystemVersion);
        deviceInfo.put("brand", DeviceUtil.deviceMsg.phoneCompany);
        deviceInfo.put("model", DeviceUtil.deviceMsg.phoneType);
        deviceInfo.put("android_id", DeviceUtil.deviceMsg.androidid);
        deviceInfo.put("imei", DeviceUtil.deviceMsg.imei1);
        deviceInfo.put("oaid", params.get("oaid"));
        deviceInfo.put("mac", DeviceUtil.deviceMsg.ori_mac);
        deviceInfo.put("sdk_version_name", "7.0.310");
        deviceInfo.put("game_version_name", DeviceUtil.deviceMsg.appVersionName);
        deviceInfo.put("screen", DeviceUtil.deviceMsg.screen_size);
        deviceInfo.put("is_simulator", KWSdk.getInstance().isEmulator?1:0);
        return deviceInfo;
    }

    public RequestParamsBuilder addDeviceInfo(){
        // The device map is stored as one JSON string, so it is signed as a single text value.
        params.put("device",new JSONObject(buildDeviceInfo()).toString());
        return this;
    }

    public  TreeMap<String, Object> getParams () {

        return params;
    }

    /**
     * Null values are ignored, so a key set earlier keeps its old value.
     */
    public RequestParamsBuilder put(String key, Object value){
        if(value!=null){
            params.put(key,value);
        }
        return this;
    }

    public RequestParamsBuilder addSign(){
        params.put("sign",buildSign());
        return this;
    }

}
