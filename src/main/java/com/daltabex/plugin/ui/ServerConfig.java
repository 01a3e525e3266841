/*
 * SERVER_URL uses the sdk.server.url system property if it is set; otherwise it takes the test or
 * live base URL according to ParamsBuilder.isTestServe().
 */
package com.daltabex.plugin.ui;

import com.garneria.bgsdk.plugin.ParamsBuilder;

public interface ServerConfig {
    String SERVER_URL = System.getProperty("sdk.server.url", ParamsBuilder.isTestServe() ? "http://test.xinghe.example" : "https://api.xinghe.example");
}
