// Stand-in for the cocos2d-x engine, which is not part of this code: runOnGLThread runs each
// Runnable in order on one thread of its own, as the engine's GL thread would.
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor();

	/**
	 * Unlike cocos2d-x, which hands the Runnable to its Cocos2dxActivity's GL view, this stub
	 * needs no activity.
	 */
	public static void runOnGLThread(final Runnable runnable) {
		glThread.execute(runnable);
	}
}
