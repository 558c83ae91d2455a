/*
 * Bridges a Cocos2d-x JavaScript game on Android to native features: screenshot saving behind a
 * storage permission, Audience Network banner, interstitial and rewarded ads, package queries, and
 * a full-screen WebView overlay whose page calls back through AndroidBridge. Most static entry
 * points act through the instance stored in app by onCreate, so they must not run before a
 * task-root instance has been created. Results flow back to the script as evalString calls queued
 * on the GL thread: ad states through cocosCallStream, log lines through cocosCallStreamLogger.
 * View work is pushed onto the UI thread, and lifecycle callbacks are forwarded to SDKWrapper.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdRequest;
import com.sdkbox.plugin.SDKBoxActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

// Cocos Lib
public class AppActivity extends SDKBoxActivity {

    /**
     * Used as the logcat tag and as the prefix of logger lines sent to the script; it is an
     * instance field, so static code reads it through app.
     */
    private String AD_TAG                                                = "ADS";
    /**
     * Set only in onCreate of a task-root instance and dereferenced by almost every static method,
     * so it stays null until such an instance has run onCreate.
     */
    private static AppActivity app                                              ;
    /**
     * Holds the source image path between saveInternalStorage and saveLocalImage, because when
     * permission must be asked the save resumes later from onRequestPermissionsResult.
     */
    private static String filePath                                      = "";
    /**
     * Request code that pairs the storage permission request with its result callback.
     */
    private static final int PERMISSION_REQUEST                         = 100;

    // FB
    private static InterstitialAd interstitialAd                              ;
    /**
     * Both ad objects are created, with their listeners, by each initFBAd call; the load methods
     * below dereference them, so initFBAd must run first.
     */
    private static RewardedVideoAd rewardedVideoAd                            ;

    // FB
    private static View launcherViewFB                                  ;
    /**
     * Banner view, created inside launcherViewFB the first time initFBAd's UI runnable runs.
     */
    private static AdView adView                                        ;
    /**
     * Container in the inflated banner layout that holds adView; onLoadFBAD_banner and onFBADHide
     * toggle its visibility instead of reloading the ad.
     */
    private static ConstraintLayout mFBAdViewParentView			        ;
    
    // FBID'
    private static String bannerPlaceID                                 ;
    /**
     * Placement IDs stored by initFBAd; the banner ID is read later, when the UI-thread runnable
     * builds the banner.
     */
    private static String fullBannerPlaceID                             ;
    private static String rewardPlaceID                                 ;
    
    // MoreGame
    public static View launcherWebView                                 ;
    public TextView mTextView                                           ;
    /**
     * WebView found inside the overlay; assigned on the UI thread by setAttachActivity and then
     * used by the bridge and _sendNativeToHtml, which must also run on the main thread.
     */
    public WebView mWebView                                             ;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted from
     * JavascriptInterface methods, which WebView runs on a background thread, run on the main
     * thread where views may be changed.
     */
    private final Handler handler                               = new Handler();
    public WebSettings mWebSettings                                     ;
    /**
     * Locale from setAttachActivity, URL-encoded into every page URL the overlay loads.
     */
    public String locale;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the base activity is set up even when this instance then returns
        // early.
        super.onCreate(savedInstanceState);

        // When another instance already roots the task, this one skips SDK init and leaves app
        // pointing at the earlier instance.
        if (!isTaskRoot()){
            return;                                                         // App is already running
        }

        // Sdkbox Init
        SDKWrapper.getInstance().init(this);
        // Stored after SDKWrapper init; from here on the static bridge methods can reach the
        // activity.
        app                         = this;
    }

    /**
     * Stores the path, then saves at once if write permission is held; otherwise it asks for
     * permission, and the save either resumes in onRequestPermissionsResult or is replaced by an
     * alert when refused.
     */
    public static void saveInternalStorage(String filepath){

        filePath = filepath;
 
        if (ContextCompat.checkSelfPermission(app, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous: this method returns at once and the answer arrives in
            // onRequestPermissionsResult tagged with PERMISSION_REQUEST.
            ActivityCompat.requestPermissions(app, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
        }else {
            saveLocalImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only PERMISSION_REQUEST is acted on; any other code falls to default and does nothing.
        switch (requestCode) {
            case PERMISSION_REQUEST:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    saveLocalImage();
                } else {
                    // A refusal or a cancelled request (empty arrays) shows an alert instead of
                    // saving.
                    showAlertDialog("권한 요청 취소","스크린샷을 저장 할수 없습니다 권한을 수락해 주세요");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Decodes the image at filePath and writes it as a JPEG into Pictures/dino, then, once it is
     * written, asks the media scanner to index it. The name is unique per millisecond, so the delete below only
     * fires on a same-millisecond repeat.
     */
    public static void saveLocalImage(){
        // decodeFile returns null when the file is missing or not an image; compress then throws,
        // and the catch below logs it and returns before the scan.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(absolutePath+"/dino");
        // mkdirs creates dino and any missing parent folders; its false result when the folder
        // already exists is ignored, which is harmless here.
        myDir.mkdirs();
        String fname = "Image-"+ System.currentTimeMillis() +".jpg";
        File file = new File (myDir, fname);
        if (file.exists ()) {
            file.delete ();
        }
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the media scan for a file that failed to write.
            return;
        }
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(app,
                                          new String[] { file.toString() }, null,
                                          new MediaScannerConnection.OnScanCompletedListener() {
                                              public void onScanCompleted(String path, Uri uri) {
                                                  Log.i("ExternalStorage", "Scanned " + path + ":");
                                                  Log.i("ExternalStorage", "-> uri=" + uri);
                                              }
                                          });
          }

    /**
     * Builds and shows the dialog inside runOnUiThread, so it can be called from the GL thread or
     * any other thread; no buttons are set, only title and message.
     */
    public static void showAlertDialog(final String title, final String message){

        app.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(app);
                AlertDialog alert = builder.create();
                alert.setTitle(title);
                alert.setMessage(message);
                alert.show();
            }
        });
    }

    /**
     * Reads this app's versionCode from the package manager; if the lookup fails the exception is
     * logged and 0 is returned.
     */
    public static int getversionCode(String s){
        int versionCode = 0;
        try {
            versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Same lookup as getversionCode but for versionName, returning "" when the lookup fails.
     */
    public static String getversionName(){
        String versionName = "";
        try {
            versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static String getPackageAppName(){
        return app.getPackageName();
    }

    /**
     * Scans every installed package and returns "installed" when any non-system package name
     * contains the Play Games package name, otherwise "not_installed"; the loop keeps going after
     * a match, which leaves the result unchanged.
     */
    public static String isGooglePlayGameAppInstalled() {
        List<PackageInfo> packList = app.getPackageManager().getInstalledPackages(0);
        String rtnResult = "not_installed";
        PackageInfo   tmpInfo;
        for (int i = 0; i < packList.size(); i++) {
            tmpInfo = packList.get(i);
            if (!isSystemPackage(tmpInfo) && tmpInfo.packageName.indexOf("com.google.android.play.games") != -1){
                rtnResult = "installed";
            }
        }
        return rtnResult;
    }

    /**
     * Joins the API level and release string with a comma, e.g. API 30 on Android 11 gives
     * "30,11".
     */
    public static String getSDKVersion(){
        return Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
    }

    /**
     * Type 0, 1 or 2 picks a name fragment; each non-system package whose name contains
     * "com.human." plus that fragment is appended followed by "*", e.g. type 1 with
     * "com.human.dino.bot_2" installed gives "com.human.dino.bot_2*". Any other type leaves the
     * fragment empty, so every package containing "com.human." matches; no match gives "".
     */
    private static String getInstalledApps(int type) {
        List<PackageInfo> packList = app.getPackageManager().getInstalledPackages(0);
        String rtnStr = "";
        PackageInfo   tmpInfo;
        for (int i = 0; i < packList.size(); i++) {
            tmpInfo = packList.get(i);
            if (!isSystemPackage(tmpInfo)){
                final String packName = tmpInfo.packageName;
                String  s_key = "";
                if(type == 0){
                    s_key = "dino.king_";
                }else if(type == 1){
                    s_key = "dino.bot_";
                }else if(type == 2){
                    s_key = "minipat_";
                }
                
                if( packName.indexOf("com.human."+ s_key) != -1){
                    rtnStr += packName + "*";
                }
            }
        }
        return rtnStr;
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the application flags; every package scan here uses
     * it to leave out system apps.
     */
    private static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags &  ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is forwarded to the script and false is returned without calling super, so the
            // base class does not handle this key-down; other keys go to super.
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // Script calls are queued on the GL thread, as every evalString in this class is.
                app.runOnGLThread(new Runnable() {
                    public void run() {
                        cocosCallStreamLogger(app.AD_TAG,"KeyEvent.KEYCODE_BACK");
                        Cocos2dxJavascriptJavaBridge.evalString("cc.Main.onNativeBackCallBack()");
                    }
                });
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Logs to logcat at debug level and sends "tag : data" to cc.Logger.log on the GL thread.
     * Backslashes are escaped before quotes and newlines so the backslashes added for those are
     * not doubled, e.g. a"b becomes a\"b inside the literal.
     */
    private static void cocosCallStreamLogger(String tag,String strdata){
        // Escape the text so it stays inside the JS string literal
        final String jsText = (tag+" : "+strdata).replace("\\", "\\\\").replace("\"", "\\\"")
                                                 .replace("\n", "\\n").replace("\r", "\\r");
        app.runOnGLThread(new Runnable() { 
            public void run() {
                Log.d(tag,strdata);
                Cocos2dxJavascriptJavaBridge.evalString("cc.Logger.log(\""+jsText+"\")");
            }
        });
    }
    
	// FB Ad
    public static void initADMOB_Mediation(String adsID) {
        // Facebook content rating
        Bundle facebookBundle = new Bundle();
        // "T" is the maximum content rating handed to the Facebook mediation adapter through the
        // network extras bundle.
        facebookBundle.putString("max_ad_content_rating", "T");

        // Builds an AdMob request carrying the Facebook extras, then logs the call to the script.
        AdRequest request = new AdRequest.Builder()
                                         .addNetworkExtrasBundle(FacebookAdapter.class, facebookBundle)
                                         .build();
        cocosCallStreamLogger( app.AD_TAG,"initADMOB_Mediation");
    }
    
    /**
     * Stores the three placement IDs, initialises Audience Network, and creates the interstitial
     * and rewarded ads with listeners that report states to the script as "full_banner" and
     * "rewarded". The banner is built once, on the UI thread, and reports as "medium_banner".
     * Calling again replaces the interstitial and rewarded objects but keeps the first banner.
     */
    public static void initFBAd(String bannerId, String fullBannerId, String rewardId) {
        // load ID
        bannerPlaceID = bannerId;
        fullBannerPlaceID = fullBannerId;
        rewardPlaceID = rewardId;
        
        // Audience Network is initialised before any ad object is created.
        AudienceNetworkAds.initialize(app);
        
        // interstitial ad
        interstitialAd = new InterstitialAd(app, fullBannerPlaceID);
        // InterstitalAd 리스너 구현
        InterstitialAdListener interstitialAdListener =
        new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // 광고가 화면에 표시됩니다.
                // 광고 표시 시 호출됩니다.
                cocosCallStream("fbad", "full_banner", "ad_show");
                cocosCallStreamLogger(app.AD_TAG, "onShowAd");
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // 광고 닫힘을 알립니다.
                // 광고가 닫힐 때 호출됩니다.
                cocosCallStream("fbad", "full_banner", "ad_close");
                cocosCallStreamLogger(app.AD_TAG, "onCloseAd");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // 광고 로드 오류 시 호출됩니다.
                cocosCallStream("fbad","full_banner", "ad_fail");
                cocosCallStreamLogger(app.AD_TAG, "onFailedAd : " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // 광고가 로드되면 바로 표시합니다.
                cocosCallStreamLogger("full_banner", "onLoadAd");
                // The interstitial is shown as soon as it loads, so onLoadFBAD_interstitial both
                // loads and displays it; "ad_show" reaches the script only from
                // onInterstitialDisplayed.
                interstitialAd.show();
            }
            @Override
            public void onAdClicked(Ad ad) {
                // 유저가 광고를 클릭할 때 호출됩니다.
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // 광고가 노출되면 호출됩니다.
            }
        };

        // The listener is attached here, before any load, because loading only starts from
        // onLoadFBAD_interstitial.
        interstitialAd.setAdListener(interstitialAdListener);
       
        // Rewarded Video Ad -------------------------------------------------//
        rewardedVideoAd = new RewardedVideoAd(app, rewardPlaceID);
        // Rewarded Video Ad 리스너 구현
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // 광고 로드 오류 시 호출됩니다.
                cocosCallStream("fbad","rewarded", "ad_fail");
                cocosCallStreamLogger(app.AD_TAG, "onFailedAd : " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Unlike the interstitial, the rewarded ad reports "ad_show" when it loads, just
                // before show() is called.
                cocosCallStream("fbad","rewarded", "ad_show");
                cocosCallStreamLogger(app.AD_TAG, "onShowAd");
                // Show as soon as loaded
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                cocosCallStream("fbad","rewarded", "ad_click");
                cocosCallStreamLogger(app.AD_TAG, "onClickAd");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // 광고가 노출되면 호출됩니다.
            }

            @Override
            public void onRewardedVideoCompleted() {
                // 유저가 보상을 받을 수 있는 광고 시청을 성공적으로 완료하면 호출됩니다.
                cocosCallStream("fbad","rewarded", "ad_complete");
                cocosCallStreamLogger(app.AD_TAG, "onCompleteAd");                
            }

            @Override
            public void onRewardedVideoClosed() {
                // Rewarded Video 광고 닫힘을 알립니다.
                // 광고가 닫힐 때 호출됩니다.
                cocosCallStream("fbad","rewarded", "ad_close");
                cocosCallStreamLogger(app.AD_TAG, "onCloseAd");
            }
        };

        rewardedVideoAd.setAdListener     (rewardedVideoAdListener);          // AdLoad 전에 리스너 설정

        // banner
        app.runOnUiThread(new Runnable() {
            public void run() {                    
                // The guard makes the banner inflate and load only once; later calls keep that
                // banner and the banner ID used when it was built.
                if(launcherViewFB == null){
                    LayoutInflater inflater = LayoutInflater.from(app);
                    launcherViewFB = inflater.inflate(R.layout.activity_launcher, null);
                    // Full width, content height and bottom gravity put the banner strip along the
                    // bottom edge, over the game view.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    // addContentView layers the banner over the existing content instead of
                    // replacing it.
                    app.addContentView(launcherViewFB, params);

                    // Fixed 50 dp banner height.
                    adView = new AdView(app, bannerPlaceID, AdSize.BANNER_HEIGHT_50);             // banner
                    AdListener adListener = new AdListener() {
                        
                        @Override
                        public void onError(Ad ad, AdError error) {
                            // 광고 로드 실패 시 호출됩니다.
                            cocosCallStream("fbad", "medium_banner", "ad_fail");
                            cocosCallStreamLogger(app.AD_TAG, "onFailedAd : " + error.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) { 
                            cocosCallStream("fbad", "medium_banner", "ad_show");
                            cocosCallStreamLogger(app.AD_TAG, "onLoadAd");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            cocosCallStream("fbad", "medium_banner", "ad_click");
                            cocosCallStreamLogger(app.AD_TAG, "onClickAd");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // 광고가 노출되면 호출됩니다.
                        }
                    };
                    adView.setAdListener(adListener);
            
                    mFBAdViewParentView = launcherViewFB.findViewById(R.id.bannerLayout);
                    mFBAdViewParentView.addView(adView);
                    // Loading starts while the container is hidden, so "ad_show" can reach the
                    // script before the banner is visible.
                    adView.loadAd();
                    cocosCallStreamLogger(app.AD_TAG, bannerPlaceID);
                    // Kept hidden until the script calls onLoadFBAD_banner.
                    mFBAdViewParentView.setVisibility(View.INVISIBLE);
                    mFBAdViewParentView.invalidate();

                }
            }
        });
    }

    /**
     * Starts loading; the listener shows the ad once loaded. The empty string is only a return
     * value for the script bridge.
     */
    public static String onLoadFBAD_interstitial(){
        interstitialAd.loadAd();
        return "";
    }

    public static String onLoadFBAD_reward(){
        rewardedVideoAd.loadAd();
        return "";
    }

    /**
     * Makes the banner container visible on the UI thread; it exists only after initFBAd's UI
     * runnable has run.
     */
    public static String onLoadFBAD_banner(){
        app.runOnUiThread(new Runnable() {
            public void run() {
                mFBAdViewParentView.setVisibility(View.VISIBLE);
                mFBAdViewParentView.invalidate();
            }
        });
        return "";
    }

    /**
     * When the banner view exists, its container is hidden on the UI thread whatever placement is
     * passed.
     */
    public static void onFBADHide(String placement){
        if(launcherViewFB == null && placement != "medium_banner"){
            return;
        }
        app.runOnUiThread(new Runnable() {
            public void run() {
                mFBAdViewParentView.setVisibility(View.INVISIBLE);
                mFBAdViewParentView.invalidate();
            }
        });
    }

    /**
     * Every caller passes the literal "fbad"; placement and state are joined into one argument,
     * e.g. ("fbad","rewarded","ad_close") evaluates cc.AdMgr.fbADStateCheck("rewarded,ad_close")
     * on the GL thread.
     */
    private static void cocosCallStream(final String fbad,final String placement,final String state){
        app.runOnGLThread(new Runnable() { 
            public void run() {
                String str = "";
                if(fbad == "fbad"){
                    str += "cc.AdMgr.fbADStateCheck(\"" + placement + "," + state + "\")";
                }
                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        });
    }

    //-------------------------------------------------------------//
    // MoreGame
    //-------------------------------------------------------------//
    public static void setAttachActivity(String sLocale) {
    
        // The locale is stored before posting, so later page loads from the bridge also use it.
        app.locale = sLocale;
        app.runOnUiThread(new Runnable() {
            public void run() {
                // Only one overlay exists at a time: while it is open further calls do nothing,
                // and after onCloseBtnClick clears launcherWebView the next call builds a fresh
                // one.
                if(launcherWebView == null){
                    LayoutInflater inflater = LayoutInflater.from(app);
                    launcherWebView = inflater.inflate(R.layout.moregame_webview, null);
                    // Match-parent on both axes makes the overlay cover the whole screen.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    app.addContentView(launcherWebView, params);
                    
                    // Looked up on the activity after addContentView, since the view with id webv
                    // only becomes findable once the overlay is attached.
                    app.mWebView = app.findViewById(R.id.webv);    
                    
                    app.mWebView.setWebChromeClient(new WebChromeClient());
                    app.mWebView.setWebViewClient(
                        new WebViewClient() {
                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                super.onReceivedError(view, errorCode, description, failingUrl);
                                // Any load error closes the overlay, which also notifies the
                                // script.
                                app.onCloseBtnClick();
                            }
                        });

                    // 웹뷰 세팅 초기화
                    app.mWebSettings = app.mWebView.getSettings();
                    // 자바스크립트 실행 허용
                    app.mWebSettings.setJavaScriptEnabled(true);
                    // 팝업 차단 기본
                    app.mWebSettings.setSupportMultipleWindows(false);
                    // 자바스크립트  window.open()  차단
                    app.mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
                    // 로드시 웹뷰 뷰포트에 맞게 조절
                    app.mWebSettings.setLoadWithOverviewMode(true);
                    // 웹뷰 와이드 뷰포트
                    app.mWebSettings.setUseWideViewPort(true);
                    // 줌 허용 여부
                    app.mWebSettings.setSupportZoom(false);
                    // 줌 컨트롤
                    app.mWebSettings.setBuiltInZoomControls(false);
                    // 웹뷰 레이아웃 알고리즘 하나의 열만 있도록 함.
                    app.mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                     // 캐시 사용 안 함
                    app.mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // DOM 스토리지 사용
                    app.mWebSettings.setDomStorageEnabled(true);
                     // 자바스크립트 인터페이스 스키마 추가
                    app.mWebView.addJavascriptInterface(new AndroidBridge(), "android");            

                    // The first page gets the URL-encoded locale and a fixed appid value.
                    String url = "https://www.app-portal.example/list/?locale="+Uri.encode(app.locale)+"&appid=com.human.dino.king_";
                    app.mWebView.loadUrl(url);
                }
            }
        });
    }

    /**
     * The public (View) signature is the one Android uses for XML onClick handlers; it calls the
     * page function updateHTMLAppList with fixed text.
     */
    public void onSendBtnClick(View view) {
        app.mWebView.loadUrl("javascript:updateHTMLAppList('dadadadadad send')");
    }

    /**
     * Calls two page functions through javascript: URLs, the package name first and then the list;
     * both values sit inside single quotes, and the list text from getInstalledAppsV2, e.g. "[3,
     * 5]", contains none. Must run on the main thread.
     */
    private void _sendNativeToHtml(String installedApps) {
        String packageName = app.getPackageName();        
        app.mWebView.loadUrl("javascript:currentAppPackageName('" + packageName +"')");
        app.mWebView.loadUrl("javascript:updateHTMLAppList('" + installedApps +"')");
        cocosCallStreamLogger(app.AD_TAG, "current app package : " + packageName);
    }

    public static class AndroidBridge {
        @JavascriptInterface
        public void webviewGetInstallList(final String keyword) { // Called by JavaScript; sends the installed app list back to the page.
            app.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The page supplies the keyword; e.g. "com.human.dino.king_" yields the
                    // numbers after "_" of matching installed packages.
                    final String installedApps = app.getInstalledAppsV2(keyword);
                    app._sendNativeToHtml(installedApps);
                }
            });
        }
        
        @JavascriptInterface
        public void webviewToNativeMsg(final String appId) {  
            app.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reloads the overlay with the page for another appId; both query values are
                    // encoded.
                    String url = "https://www.app-portal.example/list/?locale="+Uri.encode(app.locale)+"&appid="+Uri.encode(appId);
                    app.mWebView.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void webviewToNativeAppLink(final String appId) {             
            app.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the store listing for appId; setPackage limits the intent to the Play
                    // Store app, and startActivity throws ActivityNotFoundException when no
                    // activity can handle it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+ Uri.encode(appId)));
                    intent.setPackage("com.android.vending");
                    
                    app.startActivity(intent);    
                }
            });
        }

        @JavascriptInterface
        public void webviewBtnclose() {            
            app.handler.post(new Runnable() {
                @Override
                public void run() {
                    app.onCloseBtnClick();
                }
            });
        }
     }
     
     /**
      * Tells JS on the GL thread, then removes the overlay on the calling thread; once the overlay
      * is closed, e.g. by a load error, a later close does nothing. Both callers,
      * the handler post and the WebViewClient callback, are on the main thread, as removing a view
      * requires.
      */
     public void onCloseBtnClick() {
        if(launcherWebView == null){
            return;
        }
        app.runOnGLThread(new Runnable() { 
            public void run() {                
                Cocos2dxJavascriptJavaBridge.evalString("cc.find('Canvas').getComponent('Main').onNativeInWebviewClose();");   
            }
        });
        ((ViewGroup)launcherWebView.getParent()).removeView(launcherWebView);
        // Clearing the reference lets the next setAttachActivity build a new overlay.
        launcherWebView = null;
     }

     /**
      * For each non-system package whose name contains keyword, parses the text between the first
      * and second "_" as an int: "com.human.dino.king_3" gives 3, and the result is the list text,
      * e.g. "[3, 5]". An empty keyword matches every non-system package. A match with no "_" or a
      * non-numeric part is skipped.
      */
     private String getInstalledAppsV2(final String keyword) {
         List<PackageInfo> packList = app.getPackageManager().getInstalledPackages(0);
         List<Integer> rtnList = new ArrayList<Integer>();
         PackageInfo   tmpInfo;
         for (int i = 0; i < packList.size(); i++) {
             tmpInfo = packList.get(i);
             if (!isSystemPackage(tmpInfo)){
                 final String packName = tmpInfo.packageName;
                 if( packName.indexOf(keyword) != -1){
                     try {
                         int version =  Integer.parseInt(packName.split("_")[1]);
                         rtnList.add(version);
                     } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                     }
                 }
             }
         }
         // List.toString formats the numbers, giving "[]" when nothing matches.
         return rtnList.toString();
     }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Requests 5-6-5 RGB colour bits, no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        // SDKWrapper receives the view before the engine gets it back.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle callbacks from here on forward to SDKWrapper; resume, pause, destroy and
        // similar call super first, while back, configuration, state save or restore, and start
        // call the wrapper first.
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        // super runs after the wrapper, so the wrapper sees back before the activity may finish.
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }
}
