/*
 * Sets up push messaging in two steps. preInit passes only the app key and build flavor, and init
 * finishes SDK set-up with the message secret and registers the device through PushAgent.
 * Registration reports back asynchronously: on success the device token is stored through
 * Config.setsClientId, and on failure only a log line is written. isMainProcess lets callers limit
 * these calls to the process named after the package, because an app can run more than one
 * process.
 */
package com.synovo.lb.module.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.synovo.lb.BuildConfig;
import com.synovo.lb.config.Config;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * Umeng push set-up: preInit at every start, the full init and device registration once the user
 * has agreed to the privacy terms. The device token becomes Config's client id, which login binds
 * to the account.
 */
public class PushHelper {

    private static final String TAG = "PushHelper";
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    public static void preInit(Context context) {
        UMConfigure.preInit(context, APP_KEY, BuildConfig.FLAVOR);
    }

    public static void init(Context context) {
        UMConfigure.init(context, APP_KEY, BuildConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setResourcePackageName("com.umeng.message.push");
        // register returns at once. The token may arrive later or never, so Config's client id
        // stays unset until onSuccess runs.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Config.setsClientId(deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "register failed: " + errCode + " " + errDesc);
            }
        });
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        // Finds this process's entry by pid. The main process is the one whose name equals the
        // package name, so a process whose name adds a ':' suffix gives false. No entry for this
        // pid also gives false.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
