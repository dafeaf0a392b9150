/*
 * Stand-in for the Cocos2d-x game view (see README). It draws nothing and has no GL thread: queued
 * events run on the main looper.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

	private static Cocos2dxGLSurfaceView instance;

	private final Cocos2dxActivity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Cocos2dxActivity activity) {
		super(activity);
		this.activity = activity;
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void queueEvent(Runnable runnable) {
		handler.post(runnable);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		activity.onSizeChanged_R();
	}
}
