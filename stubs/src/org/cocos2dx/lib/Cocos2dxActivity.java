/*
 * Stand-in for the cocos2d-x engine's activity (the engine and its renderer are not rebuilt): a
 * plain Activity for the game's activity to extend.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Unlike the engine's own activity, onCreate here builds no GL view and loads no native library.
 */
public class Cocos2dxActivity extends Activity {
}
