/*
 * Static helpers that format app, device or role details into newline-separated text and show it
 * in a DeviceInfoDialog. Device details are read from the shared DeviceUtil.deviceMsg, so they
 * reflect whatever that object holds when showDeviceInfo is called.
 */
package com.daltabex.plugin.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.garneria.bgsdk.plugin.ParamsBuilder;
import com.garneria.common.device.DeviceUtil;
import com.garneria.gamesdk.out.K9GameRoleParams;

public class InfoDialogs {

    public static void showDeviceInfo(Context context){
        StringBuilder info=new StringBuilder();
        // The plugin version is a fixed literal, while the loader version is read from
        // ParamsBuilder at call time.
        info.append("sdk版本：壳子V").append(ParamsBuilder.getOutLoaderVersionName())
                .append("，插件V").append("7.0.310").append("\n");

        info.append("应用名称：").append(DeviceUtil.deviceMsg.appName).append("\n")
                .append("应用版本号：").append(DeviceUtil.deviceMsg.appVersionCode).append("\n")
                .append("应用版本名：").append(DeviceUtil.deviceMsg.appVersionName).append("\n")
                .append("应用包名：").append(DeviceUtil.deviceMsg.app_pkg_name).append("\n");


        // Identifier lines are added only when their value is non-empty, so a device without a
        // second IMEI gets no imei2 line, while the app lines above and the hardware lines below
        // are always added.
        if(!TextUtils.isEmpty(DeviceUtil.deviceMsg.imei1)){
            info.append("imei1：").append(DeviceUtil.deviceMsg.imei1).append("\n");
        }
        if(!TextUtils.isEmpty(DeviceUtil.deviceMsg.imei2)){
            info.append("imei2：").append(DeviceUtil.deviceMsg.imei2).append("\n");
        }
        if(!TextUtils.isEmpty(DeviceUtil.deviceMsg.meid)){
            info.append("meid：").append(DeviceUtil.deviceMsg.meid).append("\n");
        }
        if(!TextUtils.isEmpty(DeviceUtil.deviceMsg.oaid)){
            info.append("oaid：").append(DeviceUtil.deviceMsg.oaid).append("\n");
        }
        if(!TextUtils.isEmpty(DeviceUtil.deviceMsg.ori_mac)){
            info.append("ori_mac：").append(DeviceUtil.deviceMsg.ori_mac).append("\n");
        }
        if(!TextUtils.isEmpty(DeviceUtil.deviceMsg.androidid)){
            info.append("androidid：").append(DeviceUtil.deviceMsg.androidid).append("\n");
        }
        if(!TextUtils.isEmpty(DeviceUtil.deviceMsg.device_id)){
            info.append("device_id：").append(DeviceUtil.deviceMsg.device_id).append("\n");
        }


        info.append("设备厂商：").append(DeviceUtil.deviceMsg.phoneCompany).append("\n")
                .append("设备型号：").append(DeviceUtil.deviceMsg.phoneType).append("\n")
                .append("设备安卓系统版本：").append(DeviceUtil.deviceMsg.androidSystemVersion).append("\n");
        showInfoDialog(context,"设备信息",info.toString());
    }
    public static void showRoleInfo(Context context, K9GameRoleParams params){
        // A null params shows nothing rather than a dialog of empty fields.
        if(params==null){
            return;
        }
        String info="游戏区服："+params.getServerName()+"\n"
                    +"区服id："+params.getServerId()+"\n"
                    +"角色名称："+params.getRoleName()+"\n"
                    +"角色id："+params.getRoleId()+"\n"
                    +"角色等级："+params.getRoleLevel()+"\n"
                    +"vip等级："+params.getVip()+"\n";
        // Builds the dialog directly, the same way showInfoDialog does.
        new DeviceInfoDialog(context,"角色信息",info).show();
    }

    /**
     * Shared entry point; the title goes into the dialog header, and info is both displayed and
     * copyable by tapping.
     */
    public static void showInfoDialog(Context context, String title, String info) {
        new DeviceInfoDialog(context, title, info).show();

    }


}
