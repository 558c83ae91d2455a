// Stand-in for the Cocos2d-x engine's bridge into JS: no JS engine runs here, so evalString writes
// the script it is given to Logcat under TAG, where what JS would be told can be read.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}
