/*
 * Cache path under the external storage root, fixed once when the interface initialises.
 */
package com.daltabex.plugin.ui;

import android.os.Environment;

public interface CacheConfig {
    String CACHE_DIR = Environment.getExternalStorageDirectory() + "/xinghe/cache";
}
