/*
 * Drives the Xiaomi mediation ad SDK and game-center account calls through static methods and
 * static state. initSDk starts the mediation SDK and, on success, loads the first rewarded video;
 * banners and interstitials load only when their load methods are called. Load results land in
 * static flags and LiveData fields that the show methods check first. Reward outcomes go back to
 * the engine as handler messages 14 and 15 through AppActivityBase.handler, and some other events
 * go back as JavaScript strings. Most calls need AppActivity.instance or
 * AppActivityBase.appActivity already set.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.e;
import com.xiaomi.gamecenter.sdk.entry.LoginInfo;
import com.xiaomi.gamecenter.sdk.entry.m;
import com.xiaomi.gamecenter.sdk.g;
import com.xiaomi.gamecenter.sdk.j;

import java.util.ArrayList;
import java.util.List;

public class XiaoMiAdHelper {


    private static boolean _isInit;
    /**
     * True once the rewarded-video object exists; hideRewardVideo clears it, which makes
     * showRewardedVideo return early and the next initRewardVideo build a new object.
     */
    private static boolean _isVideoInit;

    private static String bannerID = "";
    private static String rewardVideoID = "";
    private static String mIntersititalId = "";
    private static boolean _isHideBanner;
    /**
     * True only after the current interstitial view model has delivered a non-null ad; every
     * loadInterstitialAd call resets it.
     */
    private static boolean mIntersititalIdLoaded;
    private static FullScreenInterstitialViewModel mInterstitialViewModel;

    private static MMAdBanner banner;
    /**
     * Set only when a banner load succeeds, not when it starts, so a second call made while the
     * first load is pending starts another load; destoryBannerAD clears it.
     */
    private static boolean _isbannerInit;
    private static MMBannerAd mBannerAd;

    private static MMAdRewardVideo rewardVideo;

    public static void loginByAccount0() {

    }

    public static void initLYSDK() {

    }

    public static void loginOut() {
        AppActivity app = AppActivity.instance;
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                e.t().I(AppActivity.instance,new g(){
                    @Override
                    public void a(int code) {
                        // Only code 10001 ends the app, by killing its own process; any other code
                        // leaves it running.
                        if (code == 10001) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                    }
                });
            }
        });
    }

    public static void loginByAccount() {
        AppActivity app = AppActivity.instance;
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs the same call setUserAgreed makes, then requests the account. On code 0,
                // two values from the returned account become the session's login info.
                e.t().M(AppActivity.instance);
                e.t().J(AppActivity.instance, new j() {
                    @Override
                    public void a(int code, m account) {
                        if (code == 0) {
                            AppContext.getInstance().getSessionManager().setLoginInfo(new LoginInfo(account.d(), account.e()));
                        }
                    }
                });
            }
        });
    }


    private static void initBanner(String bannerID,boolean isShowAfterLoad) {
        if (_isbannerInit == true) {
            return;
        }
        final AppActivity app = AppActivity.instance;
        Log.d("XIAOMISDK","initBanner: 开始");
        banner = new MMAdBanner(app,bannerID);
        banner.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;

        adConfig.setBannerActivity(app);
        banner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                Log.d("XIAOMISDK", "onBannerAdLoadSuccess: Bannder 加载失败-errorCode:" + mmAdError.errorCode + "externalErrorCode:" + mmAdError.externalErrorCode);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // 广告加载成功回调，获取广告
                if (list == null || list.size() <= 0) {
                    return;
                }
                // Only the first ad in the list is kept.
                mBannerAd = list.get(0);
                _isbannerInit = true;
                Utility.callJavaScript("xiaomiLoadOver.callBack()");
                Log.d("XIAOMISDK", "onBannerAdLoadSuccess: Bannder 加载成功");
                // loadBanner passes false, so through that path nothing is shown after loading.
                if (isShowAfterLoad) {
                    showBannerAd();
                }
            }
        });
    }

    /**
     * Builds a fresh 1080x1920 reward config on every call. The MMAdRewardVideo is created only on
     * the first call after startup or after hideRewardVideo; later calls reload into the same
     * object.
     */
    private static void initRewardVideo(String vedioID) {
        final AppActivity app = AppActivity.instance;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5; // 激励数量
        adConfig.rewardName = "金币"; // 激励名称
        adConfig.userId = "test1234"; // 自定义userID
        adConfig.setRewardVideoActivity(app);
        if (!_isVideoInit) {
            Log.d("XIAOMISDK", "initRewardVideo: 开始加载视频广告");
            _isVideoInit = true;
            rewardVideo = new MMAdRewardVideo(app,vedioID);
            rewardVideo.onCreate();
        }
        rewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                // Outcomes are published for showRewardedVideo: mVideoLoaded is its gate, mAd
                // holds the ad it shows, and mAdError holds the last error.
                mVideoLoaded = false;
                mAdError.setValue(mmAdError);
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                if (null != mmRewardVideoAd) {
                    mVideoLoaded = true;
                    mAd.setValue(mmRewardVideoAd);
                } else {
                    // A success callback with a null ad is recorded as error -100, and
                    // mVideoLoaded keeps its previous value.
                    mAdError.setValue(new MMAdError(-100));
                }

            }
        });
    }

    public static void initSDk(String appid, String appkey, String vedioID, String mIntersititalId) {
        // Debuggable builds run the SDK in debug and staging mode; release builds run in neither.
        boolean isDebug = Util.isDev();
        MIMOAdSdkConfig cfg = new MIMOAdSdkConfig.Builder().
                setDebug(isDebug).setStaging(isDebug).
                        build();
        MiMoNewSdk.init(AppActivityBase.appActivity, appid, "2048", cfg, new IMediationConfigInitListener() {
            @Override
            public void onFailed(int code) {
                Log.d("XIAOMISDK", "mediation config init failed，errorCode：" + code);
            }

            @Override
            public void onSuccess() {
                Log.d("XIAOMISDK", "mediation config init success");
                _isInit = true; // 初始化成功后再加载广告
                // Rewarded video is only loaded from here, so a failed init leaves no video
                // loading.
                loadRewardVideo(vedioID);
            }
        });

    }

    public static void loadBanner(String bannerID) {
        // Stores the ID and loads without showing; it does nothing while a banner is already
        // loaded.
        XiaoMiAdHelper.bannerID = bannerID;
        initBanner(bannerID,false);
    }


    public static void loadInterstitialAd(String mIntersititalId) {
        mIntersititalIdLoaded = false;
        // The ID is also written to the view model class's static tag field before the new
        // instance is made below.
        XiaoMiAdHelper.mIntersititalId = mIntersititalId;
        FullScreenInterstitialViewModel.VER_HALF_VIDEO_IMG_AD_TAG_ID = mIntersititalId;
        FullScreenInterstitialViewModel oldViewModel = mInterstitialViewModel;
        // The factory's create() builds a new instance on every call, so the previous model's
        // observers are removed on the UI thread.
        mInterstitialViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MyApplication.myApplication).create(FullScreenInterstitialViewModel.class);
        // Captured now, so the UI-thread task removes and adds observers against the activity that
        // was current when the request was made.
        AppActivity currentActivity = AppActivity.instance;
        mInterstitialViewModel.setActivity(AppActivityBase.appActivity);
        AppActivityBase.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // LiveData observation is registered on the UI thread, tied to the current
                // activity's lifecycle; the replaced view model's observer is removed.
                if (oldViewModel != null) {
                    oldViewModel.getAd().removeObservers(currentActivity);
                }
                mInterstitialViewModel.getAd().observe(currentActivity, new Observer<MMFullScreenInterstitialAd>() {
                    @Override
                    public void onChanged(@Nullable MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        if (mmFullScreenInterstitialAd != null) {// 获取广告成功
                            mIntersititalIdLoaded = true;
                        }
                    }
                });
            }
        });
        boolean isRequestVideoOnly = true;
        boolean isPreferVideoAd = false;
        boolean isHideAdBadge = true;
        // The request is made outside the posted task, but LiveData hands its current value to a
        // new observer, so an ad that arrives before observe runs still sets the flag.
        mInterstitialViewModel.requestAd(isRequestVideoOnly, isPreferVideoAd, isHideAdBadge);

    }

    public static void showInterstitialAd() {
        // Needs both a view model and a delivered ad; otherwise the call does nothing.
        if (mInterstitialViewModel != null && mIntersititalIdLoaded) {
            MMFullScreenInterstitialAd ad = mInterstitialViewModel.getAd().getValue();
            ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errCode, String errMsg) {
                }

                @Override
                public void onAdShown(MMFullScreenInterstitialAd ad) {
                    // As soon as one interstitial is shown, the next is requested, which replaces
                    // the view model and clears the loaded flag until the new ad arrives.
                    loadInterstitialAd(mIntersititalId);
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd ad) {
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd ad) {
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                }
            });

            AppActivityBase.appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Showing goes through the view model on the UI thread; the listener was set
                    // on its current ad just above.
                    mInterstitialViewModel.showAd();
                }
            });
        }
    }

    public static void loadRewardVideo(String vedioID) {

        rewardVideoID = vedioID;
        initRewardVideo(vedioID);
    }


    private static void changeScreenOrientation(boolean isVertical) {
        Activity app = AppActivity.instance;
        if (app == null || app.isFinishing()) {
            return;
        }
        int orientation = app.getResources().getConfiguration().orientation;
        // Landscape with isVertical false requests portrait, and portrait with isVertical true
        // requests landscape; any other pairing leaves the orientation unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !isVertical) {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && isVertical) {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // rewardVideo
    private static final MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    private static final MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    /**
     * Cleared after a reward is earned and after an unrewarded close, each time just before a
     * reload starts.
     */
    private static boolean mVideoLoaded = false;
    /**
     * Records whether onAdReward fired during one showing; onAdClosed reads it and resets it.
     */
    private static boolean _canReward = false;


    public static void showRewardedVideo() {
        // Returns silently until a rewarded-video object exists.
        if (!_isVideoInit) {
            return;
        }

        // With no ad ready, a reload starts and message 15 (no reward) is sent at once, so the
        // engine gets an answer. The code travels both in what and as a list element holding "15"
        // wrapped in double-quote characters.
        if (!mVideoLoaded) {
            loadRewardVideo(rewardVideoID);
            Message message = Message.obtain();
            ArrayList<String> list = new ArrayList<>();
            list.add("\"15\"");
            message.obj = list;
            message.what = 15;
            AppActivityBase.handler.sendMessage(message);
            return;
        }
        AppActivity app = AppActivity.instance;

        // The listener is attached to the latest loaded ad just before showing it, so each showing
        // gets its own callbacks.
        mAd.getValue().setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
            }

            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                // A playback error is only reported to the engine script; the load state is left
                // unchanged.
                Utility.callJavaScript("xiaomiAD.fail()");

            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                // Marks the reward and starts loading a replacement ad at once; the close callback
                // then sends message 14.
                _canReward = true;

                mVideoLoaded = false;
                loadRewardVideo(rewardVideoID);

            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                // Message 14 reports a reward, 15 no reward; the flag is reset so the next ad
                // starts unrewarded. An ad closed unrewarded is consumed too, so it is reloaded.
                if (_canReward) {
                    Message message = Message.obtain();
                    ArrayList<String> list = new ArrayList<>();
                    list.add("\"" + 14 + "\"");
                    message.obj = list;
                    message.what = 14;
                    AppActivityBase.handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    ArrayList<String> list = new ArrayList<>();
                    list.add("\"" + 15 + "\"");
                    message.obj = list;
                    message.what = 15;
                    AppActivityBase.handler.sendMessage(message);
                    mVideoLoaded = false;
                    loadRewardVideo(rewardVideoID);
                }
                _canReward = false;
            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {

            }
        });

        mAd.getValue().showAd(app);

    }

    public static void showBannerAd() {
        return;
    }

    public static void hideBannerAd() {

        try {
            Log.d("XIAOMISDK","BannerAdDestroy: banner销毁");
            // The flag is set before destroying; any exception from the banner teardown is
            // swallowed.
            _isHideBanner = true;
            destoryBannerAD();
        } catch (Exception e) {

        }
    }

    public static void destoryBannerAD() {
        // Clearing the flag first lets initBanner run again even if destroy throws.
        _isbannerInit = false;
        if (null != mBannerAd) {
            mBannerAd.destroy();
        }

    }

    public static void hideRewardVideo() {
        // Only the flag is cleared: showRewardedVideo returns early until the next initRewardVideo
        // builds a new object.
        _isVideoInit = false;
    }

    public static void setUserAgreed() {
        // Makes the same game-center call that loginByAccount runs first, here without posting to
        // the UI thread.
        e.t().M(AppActivityBase.appActivity);
    }
}
