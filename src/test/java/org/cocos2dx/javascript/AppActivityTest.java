/*
 * Checks AppActivity under Robolectric by reading back what it causes rather than its state. The
 * SDK hub, the engine's JS bridge and the ad classes shown below each write every call they get to
 * Logcat under a fixed tag, and logs(tag) turns those lines into lists that tests compare with
 * exact expectations. Before reading, logs idles the main looper, so work AppActivity posts has
 * run by then: ad load answers, runOnGLThread tasks, dialogs and view changes. Private members are
 * reached by reflection through field() and getDeclaredMethod, and static getters are called
 * directly.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Runs what AppActivity does as its users reach it: the JS side's static calls, Android's callbacks and the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Rebuilt by startAsLauncher for each test; tests drive later lifecycle steps through it.
     */
    private ActivityController<AppActivity> controller;
    /**
     * The activity instance that the controller built and that the static entry points act on.
     */
    private AppActivity activity;

    /** Starts AppActivity as the launcher does; the views AppActivity keeps in statics are cleared first, as in a new process. */
    @Before
    public void startAsLauncher() throws Exception {
        // launcherViewFB is private, so it is cleared by reflection. Each test builds a new
        // activity in the same JVM, so a leftover static would still point at a view of an
        // earlier, destroyed activity.
        field(AppActivity.class, "launcherViewFB").set(null, null);
        AppActivity.launcherWebView = null;
        Application application = RuntimeEnvironment.getApplication();
        // The launch intent from the package manager makes the first activity start as a launcher
        // start would, unlike the intent-less second instance in
        // aSecondInstanceThatIsNotTaskRootLeavesTheFirstInCharge.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so every test begins with
        // the SDKWrapper lines setGLSurfaceView, init, onStart and onResume already logged.
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        activity = controller.get();
    }

    /**
     * Works only on fields declared by the given class itself, not inherited ones; that is why
     * GLSurfaceView.class, not the GL view's class, is passed for mEGLConfigChooser.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs what is posted to the main thread, then gives the lines of the given Logcat tag so far. */
    private static List<String> logs(String tag) {
        // Without this idle, anything AppActivity posted to the main thread would not yet have
        // logged, and a test would see a shorter list.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** What JS has been told so far. */
    private static List<String> js() {
        // evalString logs each script under this tag, so the list holds the exact JS strings
        // AppActivity built, escapes included.
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    @Test
    public void startsTheGameAndForwardsEveryLifecycleCallToSDKWrapper() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Cocos2dxActivity.onCreate wraps onCreateView's view in a FrameLayout that becomes the
        // content's first child, so the GL view is the first child of that layout.
        Cocos2dxGLSurfaceView glView = (Cocos2dxGLSurfaceView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
        // The chooser and its size fields are private parts of GLSurfaceView's config chooser,
        // read by reflection to see which EGL sizes the activity asked for.
        Object chooser = field(GLSurfaceView.class, "mEGLConfigChooser").get(glView);
        int[] sizes = new int[6];
        String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
        for (int i = 0; i < names.length; i++) {
            sizes[i] = field(chooser.getClass(), names[i]).getInt(chooser);
        }
        // Read in the order of names: red 5, green 6, blue 5, alpha 0, depth 16, stencil 8.
        assertArrayEquals(new int[] {5, 6, 5, 0, 16, 8}, sizes);
        assertSame(glView, field(SDKWrapper.class, "glSurfaceView").get(SDKWrapper.getInstance()));
        assertSame(activity, field(SDKWrapper.class, "context").get(SDKWrapper.getInstance()));
        assertEquals("org.cocos2dx.javascript", AppActivity.getPackageAppName());

        Bundle state = new Bundle();
        // Each controller step calls the matching activity callback. restart() passes through
        // onStart again, which is why onStart appears twice in the expected list.
        controller.newIntent(new Intent()).configurationChange(new Configuration())
                  .pause().saveInstanceState(state).stop().restart().restoreInstanceState(state).resume();
        activity.onActivityResult(1, 2, null);
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // One line per SDKWrapper call in call order. setGLSurfaceView comes before init, and
        // onActivityResult and onBackPressed sit where the test called them directly.
        assertEquals(List.of("setGLSurfaceView", "init", "onStart", "onResume",
                             "onNewIntent", "onConfigurationChanged", "onPause", "onSaveInstanceState", "onStop",
                             "onRestart", "onStart", "onRestoreInstanceState", "onResume", "onActivityResult",
                             "onBackPressed", "onPause", "onStop", "onDestroy"),
                     logs(SDKWrapper.TAG));
    }

    @Test
    public void aSecondInstanceThatIsNotTaskRootLeavesTheFirstInCharge() {
        // Built without the launch intent, and marked as not task root before setup so AppActivity
        // sees that during onCreate.
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        // The second instance logs setGLSurfaceView, onStart and onResume but no init, so only the
        // first instance initialises SDKWrapper.
        assertEquals(List.of("setGLSurfaceView", "init", "onStart", "onResume", "setGLSurfaceView", "onStart", "onResume"),
                     logs(SDKWrapper.TAG));
        AppActivity.setAttachActivity("en");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.webv));
        // setAttachActivity acts on the first activity only: the page appears there and not in the
        // second instance.
        assertNull(second.get().findViewById(R.id.webv));
    }

    @Test
    public void savesTheScreenshotAsAJpegInTheGalleryWhenPermissionIsHeld() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission already granted, nothing has to happen between asking and checking,
        // so the callback is empty.
        String saved = saveScreenshot(() -> { });
        // No permission request was made at all when it was already held.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The media scanner received exactly one path, the written JPEG.
        assertEquals(Set.of(saved), ShadowMediaScannerConnection.getSavedPaths());
    }

    /** Writes a PNG, asks AppActivity to save it, and gives the path of the JPEG that it wrote in Pictures/dino. */
    private String saveScreenshot(Runnable afterAsking) throws Exception {
        File png = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 ARGB bitmap is written as PNG, so the later check proves a real
            // conversion: the output starts with the JPEG marker, not a PNG header.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs the save or the permission request; afterAsking then runs between the ask and the
        // file check.
        AppActivity.saveInternalStorage(png.getPath());
        afterAsking.run();
        // The JPEG lands in the public Pictures directory under dino, and exactly one file is
        // expected there.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dino").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image-\\d+\\.jpg"));
        // The first two bytes FF D8 are the JPEG start-of-image marker.
        byte[] head = Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 2);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
        return saved[0].getPath();
    }

    @Test
    public void asksForPermissionThenSavesWhenGrantedOrAlertsWhenDenied() throws Exception {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String saved = saveScreenshot(() -> {
            // AppActivity asks with request code 100, and the test answers with the same code so
            // onRequestPermissionsResult treats the answer as its own.
            assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            activity.onRequestPermissionsResult(100, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        });
        assertEquals(Set.of(saved), ShadowMediaScannerConnection.getSavedPaths());

        // A denial with the same code shows an alert instead of saving anything.
        activity.onRequestPermissionsResult(100, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertAlert("권한 요청 취소", "스크린샷을 저장 할수 없습니다 권한을 수락해 주세요");
    }

    private static void assertAlert(String title, String message) {
        // The dialog is shown from a posted task, so the looper is idled before the latest dialog
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(title, shadowOf(alert).getTitle());
        assertEquals(message, shadowOf(alert).getMessage());
    }

    @Test
    public void showsAnAlertOnTheUiThread() {
        AppActivity.showAlertDialog("title", "message");
        assertAlert("title", "message");
    }

    @Test
    public void answersTheAppAndDeviceFacts() {
        // An empty argument still yields the manifest's version code of 1.
        assertEquals(1, AppActivity.getversionCode(""));
        assertEquals("1.0", AppActivity.getversionName());
        assertEquals("org.cocos2dx.javascript", AppActivity.getPackageAppName());
        // The expected string is the exact value getSDKVersion returns in this Robolectric
        // environment.
        assertEquals("35,15", AppActivity.getSDKVersion());
    }

    private static void install(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // FLAG_SYSTEM is the only difference between a system and a non-system install here, and
        // it is what the lookups below skip on.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void listsTheInstalledSisterAppsOfEachTypeAndSkipsSystemPackages() throws Exception {
        // Packages are installed in this order, and the expected strings keep it, each package
        // followed by a '*'.
        for (String name : new String[] {"com.human.dino.king_2", "com.human.dino.king_3", "com.human.dino.bot_1", "com.human.minipat_4", "com.human.minipatx"}) {
            install(name, false);
        }
        // A system package that matches the king_ prefix, present only to prove it is left out.
        install("com.human.dino.king_9", true);
        // getInstalledApps is private and static, so it is fetched by reflection and invoked with
        // a null receiver.
        Method getInstalledApps = AppActivity.class.getDeclaredMethod("getInstalledApps", int.class);
        getInstalledApps.setAccessible(true);
        assertEquals("com.human.dino.king_2*com.human.dino.king_3*", getInstalledApps.invoke(null, 0));
        assertEquals("com.human.dino.bot_1*", getInstalledApps.invoke(null, 1));
        // Type 2 lists minipat_4 but not minipatx, while 7 below lists every installed non-system
        // package of all three kinds, minipatx included.
        assertEquals("com.human.minipat_4*", getInstalledApps.invoke(null, 2));
        assertEquals("com.human.dino.king_2*com.human.dino.king_3*com.human.dino.bot_1*com.human.minipat_4*com.human.minipatx*",
                     getInstalledApps.invoke(null, 7));
    }

    @Test
    public void findsPlayGamesOnlyWhenInstalledAsANonSystemPackage() {
        assertEquals("not_installed", AppActivity.isGooglePlayGameAppInstalled());
        // A system install still reads as not_installed; only the non-system reinstall on the next
        // line, which replaces it, reads as installed.
        install("com.google.android.play.games", true);
        assertEquals("not_installed", AppActivity.isGooglePlayGameAppInstalled());
        install("com.google.android.play.games", false);
        assertEquals("installed", AppActivity.isGooglePlayGameAppInstalled());
    }

    @Test
    public void handsTheBackKeyToJsAndOtherKeysToTheActivity() {
        // Neither key is consumed; volume up tells JS nothing.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(List.of(), js());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Back makes JS run the back callback and log a line, and the same text goes to the ADS
        // Logcat tag unprefixed.
        assertEquals(List.of("cc.Main.onNativeBackCallBack()", "cc.Logger.log(\"ADS : KeyEvent.KEYCODE_BACK\")"), js());
        assertEquals(List.of("KeyEvent.KEYCODE_BACK"), logs("ADS"));
    }

    @Test
    public void escapesLogLinesForJs() {
        // The first argument is logged, so it carries a quote, a backslash, a newline and a
        // carriage return.
        AppActivity.initFBAd("a\"b\\c\nd\re", "full", "reward");
        // In the JS string each of these is backslash-escaped, while the ADS Logcat line keeps the
        // raw text.
        assertTrue(js().contains("cc.Logger.log(\"ADS : a\\\"b\\\\c\\nd\\re\")"));
        assertTrue(logs("ADS").contains("a\"b\\c\nd\re"));
    }

    @Test
    public void setsUpAdMobMediation() {
        AppActivity.initADMOB_Mediation("admob-id");
        assertEquals(List.of("cc.Logger.log(\"ADS : initADMOB_Mediation\")"), js());
    }

    @Test
    public void setsUpFacebookAdsWithOneHiddenBannerOverTheGame() {
        AppActivity.initFBAd("banner", "full", "reward");
        // A second call reaches initialize again but adds no second banner and tells JS nothing,
        // as the counts and the expected list below show.
        AppActivity.initFBAd("banner2", "full2", "reward2");
        shadowOf(Looper.getMainLooper()).idle();
        // initialize logs one line per call, so 2 means both calls reached it.
        assertEquals(2, logs(AudienceNetworkAds.TAG).size());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        View banner = content.getChildAt(1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        ConstraintLayout bannerLayout = banner.findViewById(R.id.bannerLayout);
        // The banner is placed at the bottom of the content but stays hidden until
        // onLoadFBAD_banner.
        assertEquals(View.INVISIBLE, bannerLayout.getVisibility());
        assertTrue(bannerLayout.getChildAt(0) instanceof AdView);
        // The order is pinned: the placement id log, the banner's ad_show state, then the onLoadAd
        // log.
        assertEquals(List.of("cc.Logger.log(\"ADS : banner\")", "cc.AdMgr.fbADStateCheck(\"medium_banner,ad_show\")",
                             "cc.Logger.log(\"ADS : onLoadAd\")"), js());
    }

    @Test
    public void showsTheInterstitialAndTheRewardedVideoOnLoad() {
        AppActivity.initFBAd("banner", "full", "reward");
        // js() idles the looper so the init's posted load answers run now, and reset() then drops
        // their lines so only the show calls remain.
        js();
        ShadowLog.reset();
        AppActivity.onLoadFBAD_interstitial();
        AppActivity.onLoadFBAD_reward();
        List<String> states = new ArrayList<>();
        for (String script : js()) {
            // Only the cc.AdMgr state reports are compared; Logger lines are left out.
            if (script.startsWith("cc.AdMgr")) states.add(script);
        }
        // The interstitial reports show, then close; the rewarded video reports show, complete,
        // then close, each in that fixed order.
        assertEquals(List.of("cc.AdMgr.fbADStateCheck(\"full_banner,ad_show\")", "cc.AdMgr.fbADStateCheck(\"full_banner,ad_close\")",
                             "cc.AdMgr.fbADStateCheck(\"rewarded,ad_show\")", "cc.AdMgr.fbADStateCheck(\"rewarded,ad_complete\")",
                             "cc.AdMgr.fbADStateCheck(\"rewarded,ad_close\")"), states);
    }

    @Test
    public void reportsEachFailedAdLoad() {
        // Empty placement ids make every posted load fail with the error "No placement id".
        AppActivity.initFBAd("", "", "");
        AppActivity.onLoadFBAD_interstitial();
        AppActivity.onLoadFBAD_reward();
        List<String> scripts = js();
        assertTrue(scripts.contains("cc.AdMgr.fbADStateCheck(\"medium_banner,ad_fail\")"));
        assertTrue(scripts.contains("cc.AdMgr.fbADStateCheck(\"full_banner,ad_fail\")"));
        assertTrue(scripts.contains("cc.AdMgr.fbADStateCheck(\"rewarded,ad_fail\")"));
        // The failure reason reaches the ADS log prefixed with "onFailedAd : ".
        assertTrue(logs("ADS").contains("onFailedAd : No placement id"));
    }

    @Test
    public void showsHidesAndReportsClicksOnTheBanner() {
        AppActivity.initFBAd("banner", "full", "reward");
        // Showing is posted to the main thread, hence the idle before the visibility check.
        AppActivity.onLoadFBAD_banner();
        shadowOf(Looper.getMainLooper()).idle();
        ConstraintLayout bannerLayout = activity.findViewById(R.id.bannerLayout);
        assertEquals(View.VISIBLE, bannerLayout.getVisibility());
        // A click on the AdView reaches the listener's onAdClicked, which JS sees as
        // medium_banner,ad_click.
        bannerLayout.getChildAt(0).performClick();
        assertTrue(js().contains("cc.AdMgr.fbADStateCheck(\"medium_banner,ad_click\")"));
        // Hiding is also posted, so the looper is idled again before checking INVISIBLE.
        AppActivity.onFBADHide("medium_banner");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, bannerLayout.getVisibility());
    }

    /** Opens the more games page and gives its WebView. */
    private WebView openMoreGames() {
        // The locale has a space so the URL check can see how it is encoded.
        AppActivity.setAttachActivity("zh Hant");
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.webv);
    }

    @Test
    public void opensTheMoreGamesPageOnceOverTheGame() {
        WebView webView = openMoreGames();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The page is one more full-height child of the content, beside the game's layout.
        assertEquals(2, content.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(1).getLayoutParams().height);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof AppActivity.AndroidBridge);
        // The space in the locale appears as %20 in the query, and appid is the game's package
        // prefix.
        assertEquals("https://www.app-portal.example/list/?locale=zh%20Hant&appid=com.human.dino.king_", shadowOf(webView).getLastLoadedUrl());
        // Opening again adds no second page; the child count stays 2.
        openMoreGames();
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void answersThePagesCalls() {
        install("com.human.dino.king_2", false);
        install("com.human.dino.king_3", false);
        WebView webView = openMoreGames();
        AppActivity.AndroidBridge bridge = (AppActivity.AndroidBridge) shadowOf(webView).getJavascriptInterface("android");

        // Also logs the app's own package to JS before answering the page.
        bridge.webviewGetInstallList("com.human.dino.king_");
        assertTrue(js().contains("cc.Logger.log(\"ADS : current app package : org.cocos2dx.javascript\")"));
        // The page is told the numbers after the prefix of each installed match: king_2 and king_3
        // give [2, 3].
        assertEquals("javascript:updateHTMLAppList('[2, 3]')", shadowOf(webView).getLastLoadedUrl());
        // An empty prefix loads nothing new into the page, so the last loaded URL is still the
        // earlier list.
        bridge.webviewGetInstallList("");
        assertEquals("javascript:updateHTMLAppList('[2, 3]')", shadowOf(webView).getLastLoadedUrl());

        // The page reloads the list URL with appid set to the given package.
        bridge.webviewToNativeMsg("com.human.dino.king_3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.app-portal.example/list/?locale=zh%20Hant&appid=com.human.dino.king_3", shadowOf(webView).getLastLoadedUrl());

        // The store link opens as a VIEW intent restricted to the Play Store package.
        bridge.webviewToNativeAppLink("com.human.dino.king_3");
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.human.dino.king_3", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        ((ViewGroup) webView.getParent()).getChildAt(1).performClick();
        // A click on the view beside the WebView pushes a fixed message into the page's list
        // function.
        assertEquals("javascript:updateHTMLAppList('dadadadadad send')", shadowOf(webView).getLastLoadedUrl());

        // The close button tells JS through onNativeInWebviewClose, removes the page and clears
        // launcherWebView.
        bridge.webviewBtnclose();
        assertClosed();
    }

    private void assertClosed() {
        // Logs accumulate within a test, so this passes once the close line was sent at any point.
        assertTrue(js().contains("cc.find('Canvas').getComponent('Main').onNativeInWebviewClose();"));
        assertNull(activity.findViewById(R.id.webv));
        assertNull(AppActivity.launcherWebView);
    }

    @Test
    public void closesThePageOnALoadError() {
        WebView webView = openMoreGames();
        // A load error closes the page just as the close button does.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", shadowOf(webView).getLastLoadedUrl());
        assertClosed();
        ((AppActivity.AndroidBridge) shadowOf(webView).getJavascriptInterface("android")).webviewBtnclose();
        // The JS line from the first close is still logged, so this second check proves only that
        // closing again throws nothing and leaves the view and launcherWebView null.
        assertClosed();
    }
}
