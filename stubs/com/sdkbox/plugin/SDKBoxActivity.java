// Stand-in for SDKBox's activity: no SDKBox plug-in is linked, so it adds nothing to the engine's.
package com.sdkbox.plugin;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class SDKBoxActivity extends Cocos2dxActivity {
}
