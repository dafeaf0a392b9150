/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt; see README). onCreate
 * makes the game view its content; onSizeChanged_R is called when that view's size changes.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	protected void onSizeChanged_R() {
	}
}
