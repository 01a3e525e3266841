// Stands in for the host shell's ParamsBuilder: the game's packaging config (ids, signing key, flags).
package com.garneria.bgsdk.plugin;

public class ParamsBuilder {
    public static String gameId = "1";
    public static String appId = "1";
    public static String appKey = "k9-local-app-key";
    public static String channelId = "1";
    public static int mid = 0;

    public static String getGameId() {
        return gameId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static int getMid() {
        return mid;
    }

    public static String[] getDbInfo() {
        return new String[]{"1", "0", "0", "1"};
    }

    public static boolean isTestServe() {
        return false;
    }

    public static boolean isUseLocalDebugData() {
        return false;
    }

    public static String getLaunchPolicyEndText() {
        return "设备信息：读取设备标识，用于保护您的账号安全。";
    }

    public static String getOutLoaderVersionName() {
        return "1.0.0";
    }

    public static String getUpgradeVersion() {
        return "1";
    }
}
