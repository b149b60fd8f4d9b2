/*
 * Reports an app as installed when a directory named for its package exists under /data/data.
 */
package com.synovo.publicmodel.utils;

import java.io.File;

/**
 * 设备相关
 */
public class DeviceUtils {

    /**
     * 按应用数据目录是否存在判断某个应用是否已安装
     */
    public static boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }
}
