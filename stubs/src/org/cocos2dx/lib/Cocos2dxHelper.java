/*
 * Stand-in for the cocos2d-x engine's helper (the engine is not rebuilt): the game sets
 * needRestart when the app is to start again after it ends.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static boolean needRestart = false;
}
