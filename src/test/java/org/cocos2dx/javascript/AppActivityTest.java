package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Runs the jobs of AppActivity as its users reach them: the JS side's static calls, Android's callbacks and the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /** Starts AppActivity as the launcher does; the views AppActivity keeps in statics are cleared first, as in a new process. */
    @Before
    public void startAsLauncher() throws Exception {
        field(AppActivity.class, "launcherViewFB").set(null, null);
        AppActivity.launcherWebView = null;
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        activity = controller.get();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs what is posted to the main thread, then gives the lines of the given Logcat tag so far. */
    private static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** What JS has been told so far. */
    private static List<String> js() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    @Test
    public void startsTheGameAndForwardsEveryLifecycleCallToSDKWrapper() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        Cocos2dxGLSurfaceView glView = (Cocos2dxGLSurfaceView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
        Object chooser = field(GLSurfaceView.class, "mEGLConfigChooser").get(glView);
        int[] sizes = new int[6];
        String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
        for (int i = 0; i < names.length; i++) {
            sizes[i] = field(chooser.getClass(), names[i]).getInt(chooser);
        }
        assertArrayEquals(new int[] {5, 6, 5, 0, 16, 8}, sizes);
        assertSame(glView, field(SDKWrapper.class, "glSurfaceView").get(SDKWrapper.getInstance()));
        assertSame(activity, field(SDKWrapper.class, "context").get(SDKWrapper.getInstance()));
        assertEquals("org.cocos2dx.javascript", AppActivity.getPackageAppName());

        Bundle state = new Bundle();
        controller.newIntent(new Intent()).configurationChange(new Configuration())
                  .pause().saveInstanceState(state).stop().restart().restoreInstanceState(state).resume();
        activity.onActivityResult(1, 2, null);
        activity.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(List.of("setGLSurfaceView", "init", "onStart", "onResume",
                             "onNewIntent Intent {  }", "onConfigurationChanged", "onPause", "onSaveInstanceState", "onStop",
                             "onRestart", "onStart", "onRestoreInstanceState", "onResume", "onActivityResult 1 2",
                             "onBackPressed", "onPause", "onStop", "onDestroy"),
                     logs(SDKWrapper.TAG));
    }
}
