/*
 * Shows a draggable floating button in a system window, with two side menu panels supplied earlier
 * through setSubMenuParams, and keeps the button position in SharedPreferences. showFloatButton
 * must run after setSubMenuParams, since it attaches the static left and right panels and places
 * them using the static widths. Dragging moves the button and, on release, snaps it to a screen
 * edge; the isLeft flag set there decides which panel later clicks open and close. Opening and
 * closing go through the Handler's two message codes, and closing waits for the 500 ms shrink
 * animation before hiding the panel.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class XMFloatButtonHelper {

	/**
	 * Message codes the handler uses to open and close the side panel; only their distinctness
	 * matters.
	 */
	private static final int UPDATE_SUB_MENU = 222222;

	private static final int HIDE_SUB_MENU = 222223;

	private XMFloatButtonHelper() {
	}

	private XMUser user;

	public XMUser getUser() {
		return user;
	}

	public void setUser(XMUser user) {
		this.user = user;
	}

	private static XMFloatButtonHelper instance;

	WindowManager.LayoutParams wmParams;
	WindowManager.LayoutParams leftParams;
	WindowManager.LayoutParams rightParams;
	WindowManager mWindowManager;
	LinearLayout mFloatLayout;
	/**
	 * Side panels shared by all instances, set only through setSubMenuParams.
	 */
	static LinearLayout mFloatLeft, mFloatRight;
	Button mFloatView;
	int width, height;
	static int stubMenuWidth, mainMenuWidth;
	/**
	 * True while the side panel is closed; the handler messages and hideMenuButtonOnMove update
	 * it.
	 */
	boolean isHide = true;
	/**
	 * Set on ACTION_UP: true when the button snapped to the right edge, and then the left panel is
	 * the one used.
	 */
	boolean isLeft = true;
	static boolean isSingleFloat;
	static LinearLayout stubMenuLeftStub, stubMenuRightStub;
	static XMCallBack singleFloatBack;
	/**
	 * Drag anchor, -1 until the first move event seeds it.
	 */
	int tempX = -1, tempY = -1;

	/**
	 * Lazily creates the single instance, checking again under the class lock so two threads don't
	 * both construct it.
	 */
	public static XMFloatButtonHelper getInstance() {
		if (instance == null) {
			synchronized (XMFloatButtonHelper.class) {
				if (instance == null) {
					instance = new XMFloatButtonHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Stores widths and panels in static fields; with isSingle true, clicks go to singleback
	 * instead of toggling a panel.
	 */
	public static void setSubMenuParams(int mainWidth,int stubWidth,LinearLayout left,LinearLayout right,LinearLayout stubLeft,LinearLayout stubRight
			,boolean isSingle, XMCallBack singleback) {
		stubMenuWidth = stubWidth;
		mainMenuWidth = mainWidth;
		mFloatLeft = left;
		mFloatRight = right;
		stubMenuLeftStub = stubLeft;
		stubMenuRightStub = stubRight;
		isSingleFloat=isSingle;
		singleFloatBack=singleback;
	}

	public void showFloatButton(final Activity context, final XMCallBack callBack) {
		boolean isLandscape = Boolean.parseBoolean(XMUtils.getXMConfig(context, "XM_ORIENTATION"));

		Log.i("XMSDK", "XM_ORIENTATION=" + isLandscape);

		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		width = mWindowManager.getDefaultDisplay().getWidth();
		height = mWindowManager.getDefaultDisplay().getHeight();
		// Swaps the display sizes to match the configured orientation, e.g. landscape config with
		// a reported 720x1280 gives width 1280 and height 720.
		if (isLandscape) {
			if (width < height) {
				int temp = width;
				width = height;
				height = temp;
				Log.i("XMSDK", "change1");
			}
		} else {
			if (width > height) {
				int temp = width;
				width = height;
				height = temp;
				Log.i("XMSDK", "change2");
			}
		}

		Log.i("XMSDK", "Width=" + width + ",Hight=" + height);
		SharedPreferences sp = context.getSharedPreferences("xm_float_button", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Default spot is the right edge at half height, e.g. width 1280 and mainMenuWidth 100
		// give x 1180.
		int floatX = sp.getInt("floatX", width - mainMenuWidth);
		int floatY = sp.getInt("floatY", height / 2);

		wmParams = new LayoutParams();
		leftParams = new LayoutParams();
		rightParams = new LayoutParams();

		wmParams.type = 64;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;

		wmParams.x = floatX;
		wmParams.y = floatY;

		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		leftParams.type = 64;
		leftParams.format = PixelFormat.RGBA_8888;
		leftParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		leftParams.gravity = Gravity.TOP | Gravity.LEFT;

		// Left panel sits stubMenuWidth to the left of the button; the right panel starts
		// mainMenuWidth to its right.
		leftParams.x = floatX - stubMenuWidth;

		leftParams.y = floatY;

		leftParams.width = LayoutParams.WRAP_CONTENT;
		leftParams.height = LayoutParams.WRAP_CONTENT;

		rightParams.type = 64;
		rightParams.format = PixelFormat.RGBA_8888;
		rightParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		rightParams.gravity = Gravity.TOP | Gravity.LEFT;
		rightParams.x = mainMenuWidth + floatX;

		rightParams.y = floatY;

		rightParams.width = LayoutParams.WRAP_CONTENT;
		rightParams.height = LayoutParams.WRAP_CONTENT;

		final LayoutInflater inflater = context.getLayoutInflater();
		// The button layout is inflated once and reused on later calls.
		if (mFloatLayout == null)
			mFloatLayout = (LinearLayout) inflater.inflate(com.torberio.R.layout.xm_float_button, null);
		// Any exception from addView is dropped, so the setup below still runs even if attaching
		// fails.
		try {
			mWindowManager.addView(mFloatLayout, wmParams);
			mWindowManager.addView(mFloatLeft, leftParams);
			mWindowManager.addView(mFloatRight, rightParams);
		} catch (Exception e) {
		}

		mFloatView = (Button) mFloatLayout.findViewById(com.torberio.R.id.xm_button_float_id);
		// 通过流的方式打开assets下面的文件
		AssetManager assets = context.getAssets();
		// On IOException the button keeps its layout background.
		try {
			InputStream in = assets.open("xm_float_logo.png");
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			mFloatView.setBackgroundDrawable(new BitmapDrawable(bm));
		} catch (IOException e) {
			e.printStackTrace();
		}
		callBack.onSetFloatButton();
		mFloatView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Converts the raw touch point to the layout's top-left so the button stays
				// centred under the finger, with a further upward shift of half mainMenuWidth.
				int currentX = (int) event.getRawX() - mFloatLayout.getWidth() / 2;
				int currentY = (int) event.getRawY() - mFloatLayout.getHeight() / 2 - mainMenuWidth / 2;
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					// The first move seeds the anchor from the current point.
					if (tempX < 0 || tempY < 0) {
						tempX = (int) event.getRawX() - mFloatLayout.getWidth() / 2;
						tempY = (int) event.getRawY() - mFloatLayout.getHeight() / 2 - mainMenuWidth / 2;
					}
					Log.i("XMSDK", "" + Math.abs(tempY - currentY));
					// Moving more than mainMenuWidth from the anchor on either axis hides the open
					// panel and resets the anchor; smaller moves leave it open.
					if (Math.abs(tempX - currentX) > mainMenuWidth || Math.abs(tempY - currentY) > mainMenuWidth) {
						hideMenuButtonOnMove();
						tempX = currentX;
						tempY = currentY;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Snaps to the nearer edge, e.g. width 1280: release at x 500 gives x 0 and
					// isLeft false; release at 900 gives x 1180 and isLeft true.
					if (currentX <= width / 2) {
						currentX = 0;
						isLeft = false;
					} else {
						currentX = width - mainMenuWidth;
						Log.i("XMSDK", "Width=" + width + ",mainMenuWidth=" + mainMenuWidth + ",currentX=" + currentX);
						isLeft = true;
					}
					break;
				}

				// Runs for every action, DOWN included, so each event saves the position; commit
				// writes it synchronously.
				wmParams.x = currentX;
				wmParams.y = currentY;
				editor.putInt("floatX", wmParams.x);
				editor.putInt("floatY", wmParams.y);
				editor.commit();
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				// Aligns the chosen panel to the button's actual on-screen position after the
				// update.
				int location[] = new int[2];
				mFloatLayout.getLocationOnScreen(location);
				if (isLeft) {
					leftParams.x = location[0] - stubMenuWidth;
					leftParams.y = wmParams.y;
					mWindowManager.updateViewLayout(mFloatLeft, leftParams);
				} else {
					rightParams.x = location[0] + mainMenuWidth;
					rightParams.y = wmParams.y;
					mWindowManager.updateViewLayout(mFloatRight, rightParams);
				}
				// Returning false leaves the event unconsumed so the click listener still gets
				// taps.
				return false;
			}
		});

		mFloatView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSingleFloat) {
					singleFloatBack.onSetFloatButton();
				} else {
					onClickButton();
				}
			}
		});
	}

	/**
	 * Acts only once showFloatButton has inflated the layout; closes the panel without animation,
	 * then detaches all three views.
	 */
	public void hideFloatButton( ) {
		if (mFloatLayout != null) {
			hideMenuButtonOnMove();
			mWindowManager.removeView(mFloatLayout);
			mWindowManager.removeView(mFloatLeft);
			mWindowManager.removeView(mFloatRight);
		}
	}

	/**
	 * Opening goes through an UPDATE_SUB_MENU message; closing animates first.
	 */
	private void onClickButton() {
		Log.i("XMSDK", "isHide=" + isHide);
		if (isHide) {
			Message msg = handler.obtainMessage(UPDATE_SUB_MENU);
			handler.sendMessage(msg);
		} else {
			hideMenuButton();
		}
	}

	/**
	 * Hides the current side's panel at once, without animation.
	 */
	private void hideMenuButtonOnMove() {
		if (isLeft) {
			mFloatLeft.setVisibility(View.GONE);
		} else {
			mFloatRight.setVisibility(View.GONE);
		}
		isHide = true;
	}

	/**
	 * Shrinks the panel horizontally over 500 ms, pivoting on the left panel's right edge or the
	 * right panel's left edge, so it collapses toward the button.
	 */
	private void hideMenuButton() {
		if (isLeft) {
			Animation scaleAnimation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 1);
			scaleAnimation.setDuration(500);
			stubMenuLeftStub.startAnimation(scaleAnimation);
		} else {
			Animation scaleAnimation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			scaleAnimation.setDuration(500);
			stubMenuRightStub.startAnimation(scaleAnimation);
		}
		final Message msg = handler.obtainMessage(HIDE_SUB_MENU);

		// The delay matches the animation length, so the panel is set GONE only after it has
		// shrunk.
		handler.sendMessageDelayed(msg, 500);
	}

	/**
	 * Created with the default constructor, so it runs on the looper of the thread that first
	 * calls getInstance.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUB_MENU:
				isHide = false;
				if (isLeft) {
					// Places the left panel against the right-edge button, e.g. 1280 - 300 - 100 =
					// 880.
					leftParams.x = width - stubMenuWidth - mainMenuWidth;
					leftParams.y = wmParams.y;
					mWindowManager.updateViewLayout(mFloatLeft, leftParams);
					Animation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1,
							Animation.RELATIVE_TO_SELF, 1);
					scaleAnimation.setDuration(500);
					stubMenuLeftStub.startAnimation(scaleAnimation);
					if (mFloatLeft.getVisibility() != View.VISIBLE)
						mFloatLeft.setVisibility(View.VISIBLE);
				} else {
					// The button sits at x 0 here, so the right panel starts just past it.
					rightParams.x = mainMenuWidth;
					rightParams.y = wmParams.y;
					mWindowManager.updateViewLayout(mFloatRight, rightParams);
					Animation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
					scaleAnimation.setDuration(500);
					stubMenuRightStub.startAnimation(scaleAnimation);
					if (mFloatRight.getVisibility() != View.VISIBLE)
						mFloatRight.setVisibility(View.VISIBLE);
				}
				break;
			case HIDE_SUB_MENU:
				// Marks the panel closed before hiding whichever side isLeft picks.
				isHide = true;
				Log.i("XMSDK", "onReceive Gone");
				if (isLeft) {
					if (mFloatLeft.getVisibility() != View.GONE)
						mFloatLeft.setVisibility(View.GONE);
				} else {
					if (mFloatRight.getVisibility() != View.GONE)
						mFloatRight.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

}
