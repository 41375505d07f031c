/*
 * Fills the shared ad settings object when the app process starts, then hands control to the
 * common library. It writes app and placement ids for several ad networks, a click count, a list
 * of test devices, on/off switches for ad features, and an analytics key. Every field is assigned
 * before CommonSetup.init(this) runs, so the values are in place when the library starts.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.app.Application;

import com.lafonapps.common.CommonSetup;
import com.lafonapps.common.config.AdConfig;

public class AdApplication extends Application{
    @Override
    public void onCreate()
    {
        // The framework requires the super call before the ad settings are filled in.
        super.onCreate();

        AdConfig.shared.adMobAppId = "YOUR_ADMOB_APP_ID";
        AdConfig.shared.adMobNativeId = "YOUR_ADMOB_NATIVE_ID";
        AdConfig.shared.adMobBannerId = "YOUR_ADMOB_BANNER_ID";
        AdConfig.shared.adMobSplashId ="YOUR_ADMOB_SPLASH_ID";
        AdConfig.shared.adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
        AdConfig.shared.adMobExitNativeId="YOUR_ADMOB_EXIT_NATIVE_ID";
        AdConfig.shared.adMobExitBannerId = "YOUR_ADMOB_EXIT_BANNER_ID";

        AdConfig.shared.xiaomiAppId = "YOUR_XIAOMI_APP_ID";
        AdConfig.shared.xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";
        AdConfig.shared.vivoAppId = "YOUR_VIVO_APP_ID";
        AdConfig.shared.vivoAppKey = "YOUR_VIVO_APP_KEY";
        AdConfig.shared.oppoAppId = "YOUR_OPPO_APP_ID";
        AdConfig.shared.oppoAppKey ="YOUR_OPPO_APP_KEY";
        AdConfig.shared.oppoAppSecret = "YOUR_OPPO_APP_SECRET";

        // overrides for the xiaomi channel
        if("vivo".equalsIgnoreCase("xiaomi"))
        {
            AdConfig.shared.xiaomiAppId = "YOUR_XIAOMI_APP_ID";
            AdConfig.shared.xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";
            AdConfig.shared.vivoAppId = "YOUR_VIVO_APP_ID";
            AdConfig.shared.vivoAppKey = "YOUR_VIVO_APP_KEY";
            AdConfig.shared.oppoAppId = "YOUR_OPPO_APP_ID";
            AdConfig.shared.oppoAppKey ="YOUR_OPPO_APP_KEY";
            AdConfig.shared.oppoAppSecret = "YOUR_OPPO_APP_SECRET";
        }

        AdConfig.shared.adPlatformAppId = "YOUR_AD_PLATFORM_APP_ID";
        AdConfig.shared.adPlatformNativeId = "YOUR_AD_PLATFORM_NATIVE_ID";
        // Banner, splash and interstitial ids for this platform are set to empty strings, while
        // its native and exit ids get values.
        AdConfig.shared.adPlatformBannerId = "";
        AdConfig.shared.adPlatformSplashId = "";
        AdConfig.shared.adPlatformInterstitialId = "";
        AdConfig.shared.adPlatformExitNativeId = "YOUR_AD_PLATFORM_EXIT_NATIVE_ID";

        AdConfig.shared.adPlatformExitBannerId = "YOUR_AD_PLATFORM_EXIT_BANNER_ID";

        AdConfig.shared.tencentAppId = "YOUR_TENCENT_APP_ID";
        AdConfig.shared.tencentNativeId = "YOUR_TENCENT_NATIVE_ID";
        AdConfig.shared.tencentBannerId = "YOUR_TENCENT_BANNER_ID";
        AdConfig.shared.tencentSplashId = "YOUR_TENCENT_SPLASH_ID";
        AdConfig.shared.tencentInterstitialId = "YOUR_TENCENT_INTERSTITIAL_ID";
        AdConfig.shared.tencentExitNativeId = "YOUR_TENCENT_EXIT_NATIVE_ID";
        AdConfig.shared.tencentExitBannerId = "YOUR_TENCENT_EXIT_BANNER_ID";

        AdConfig.shared.forcedClickCount = 9;
        // Six test device ids are given as one array that replaces any previous value.
        AdConfig.shared.testDevices = new String []{"YOUR_TEST_DEVICE_ID_1",
                "YOUR_TEST_DEVICE_ID_2",
                "YOUR_TEST_DEVICE_ID_3",
                "YOUR_TEST_DEVICE_ID_4",
                "YOUR_TEST_DEVICE_ID_5",
                "YOUR_TEST_DEVICE_ID_6"} ;

        // These five switches are plain booleans fixed here at startup.
        AdConfig.shared.cloudConfigEnabled = false;
        AdConfig.shared.switchScreenAdEnabled = true;
        AdConfig.shared.backgroundAdEnabled = true;
        AdConfig.shared.autoAdEnabled = true;
        AdConfig.shared.crossPromotionAdEnabled = true;

        AdConfig.shared.analyticsAppKey = "YOUR_ANALYTICS_APP_KEY";

        // This must stay last, after every AdConfig field above has been assigned.
        CommonSetup.init(this);

    }
}
