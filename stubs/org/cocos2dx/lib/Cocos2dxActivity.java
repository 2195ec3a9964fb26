// Stand-in for the cocos2d-x engine's activity: the engine itself is not part of this project.
// Only what the project calls is here; the GL thread is the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
