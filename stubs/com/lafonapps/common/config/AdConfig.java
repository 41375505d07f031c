// Stand-in for the ad SDK's configuration (com.lafonapps.common), which no registry serves: it only
// holds the values that AdApplication sets. No ad is loaded or shown.
package com.lafonapps.common.config;

public class AdConfig {
    public static final AdConfig shared = new AdConfig();

    public String adMobAppId, adMobNativeId, adMobBannerId, adMobSplashId, adMobInterstitialId,
            adMobExitNativeId, adMobExitBannerId;
    public String xiaomiAppId, xiaomiAppKey, vivoAppId, vivoAppKey, oppoAppId, oppoAppKey, oppoAppSecret;
    public String adPlatformAppId, adPlatformNativeId, adPlatformBannerId, adPlatformSplashId,
            adPlatformInterstitialId, adPlatformExitNativeId, adPlatformExitBannerId;
    public String tencentAppId, tencentNativeId, tencentBannerId, tencentSplashId, tencentInterstitialId,
            tencentExitNativeId, tencentExitBannerId;
    public int forcedClickCount;
    public String[] testDevices;
    public boolean cloudConfigEnabled, switchScreenAdEnabled, backgroundAdEnabled, autoAdEnabled,
            crossPromotionAdEnabled;
    public String analyticsAppKey;
}
