/*
 * Application entry point that chooses server and web endpoints, passes them to Config.init, and
 * then sets up image loading, serialization caching, logging and push. Production endpoints are
 * the defaults, and the ENV meta-data value "test" switches to stored or pre-release endpoints. A
 * stored app id replaces Config's id and key. Push setup runs in two steps: preInit always runs,
 * while full init waits for the privacy agreement and runs on a background thread.
 */
package com.synovo.lb;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.synovo.lb.config.Config;
import com.synovo.lb.module.push.PushHelper;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.cache.SerializerUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.umeng.commonsdk.UMConfigure;

public class MerchantApplication extends MultiDexApplication {

  private static final String TAG = "MerchantApplication";
  protected static Context mContext;

  @Override
  public void onCreate() {
    super.onCreate();
    MultiDex.install(this);
    // Compared against a constant, so a missing meta-data value counts as not test.
    boolean isTestEnv = "test".equalsIgnoreCase(CommonUtils.readMetaData(this, "ENV"));
    //生产环境
    String preApiUrl = "https://api.vendor.example/";
    String preGwUrl = "https://gw.vendor.example/";
    String preFileUrl = "https://file.vendor.example/";
    String preH5Url = "https://h5.vendor.example/";
    String preWechatH5Url = "https://wechat-h5.vendor.example/";
    String prePurchaseH5Url = "https://merchant-h5.vendor.example/";
    String appWechatId = "YOUR_WECOM_CORP_ID_PROD";

    //测试环境
    if (isTestEnv) {
      // When a URL is saved in preferences, API and gateway come from preferences and the web URLs
      // are chosen by matching the API URL; the "pre" check comes first, so a URL containing both
      // "pre" and "uat" takes that branch.
      if (!TextUtils.isEmpty(AppPreference.getAppUrl(this))) {
        preApiUrl = AppPreference.getAppUrl(this);
        preGwUrl = AppPreference.getAppUrl2(this);
        if (preApiUrl.contains("pre")) {
          preH5Url = "https://pre-h5.vendor.example/";
          prePurchaseH5Url = "https://pre-merchant-h5.vendor.example/";
          appWechatId = "YOUR_WECOM_CORP_ID_TEST";
          preWechatH5Url = "http://pre-wechat-h5.vendor.example/";
        } else {
          // An exact match with the production API URL keeps the production web endpoints even in
          // a test build.
          if (preApiUrl.equals("https://api.vendor.example/")) {
            prePurchaseH5Url = "https://merchant-h5.vendor.example/";
            preH5Url = "https://h5.vendor.example/";
            preWechatH5Url = "http://pre-wechat-h5.vendor.example/";
            appWechatId = "YOUR_WECOM_CORP_ID_PROD";
          } else if (preApiUrl.contains("uat")) {
            prePurchaseH5Url = "http://merchant-h5.uat.vendor.example/";
            preH5Url = "http://h5.uat.vendor.example/";
            preWechatH5Url = "http://pre-wechat-h5.vendor.example/";
            appWechatId = "YOUR_WECOM_CORP_ID_TEST";
          } else {
            prePurchaseH5Url = "http://192.168.31.195:8009";
            preH5Url = "http://pre-h5.vendor.example/";
            preWechatH5Url = "http://pre-wechat-h5.vendor.example/";
            appWechatId = "YOUR_WECOM_CORP_ID_TEST";
          }
        }
      } else {
        // A test build with no stored URL gets the pre-release set for every endpoint; preFileUrl
        // never changes, so every branch keeps the production file URL.
        preApiUrl = "https://pre-api.vendor.example/";
        preGwUrl = "https://pre-gw.vendor.example/";
        preH5Url = "http://pre-h5.vendor.example/";
        prePurchaseH5Url = "https://pre-merchant-h5.vendor.example/";
        preWechatH5Url = "http://pre-wechat-h5.vendor.example/";
        appWechatId = "YOUR_WECOM_CORP_ID_TEST";
      }
    }
    // Must run before anything reads Config endpoints; the setAppId and setAppKey calls below
    // override values after init.
    Config.init(this, preApiUrl, preGwUrl, preFileUrl, preH5Url, preWechatH5Url, prePurchaseH5Url, appWechatId);

    String appId = AppPreference.getAppId(this);
    String appKey = AppPreference.getAppKey(this);
    // Only a non-empty id triggers the override, and the key is copied with it even if the key is
    // empty.
    if (!StringUtils.isStringEmpty(appId)) {
      Config.setAppId(appId);
      Config.setAppKey(appKey);
    }

    Fresco.initialize(this);
    SerializerUtils.init(this);
    // isLoggable returns false for every priority, so Logger output is suppressed in all builds.
    Logger.addLogAdapter(new AndroidLogAdapter() {
      @Override
      public boolean isLoggable(int priority, String tag) {
        return false;
      }
    });
    initUmengSDK();
  }

  private void initUmengSDK() {
    UMConfigure.setLogEnabled(BuildConfig.DEBUG);
    PushHelper.preInit(this);
    // Before the user agrees, only preInit runs; initPushSDK can complete the setup later.
    if (!AppPreference.hasAgreePrivacyAgreement(this)) {
      return;
    }

    new Thread(new Runnable() {
      @Override
      public void run() {
        PushHelper.init(getApplicationContext());
      }
    }).start();
  }


  /**
   * 初始化推送SDK,子线程初始化
   */
  public void initPushSDK() {
    // Also requires the main process, unlike initUmengSDK, so the app's other processes skip push
    // init here.
    if (AppPreference.hasAgreePrivacyAgreement(this) && PushHelper.isMainProcess(this)) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          PushHelper.init(getApplicationContext());
        }
      }).start();
    }
  }


}
