package com.torberio.game.proxy.stat.umeng;

public final class R {
	public static final class style {
		public static final int AppTheme = 0x7f090000;
		public static final int AppBaseTheme = 0x7f09000c;
	}

	public static final class string {
		public static final int app_name = 0x7f080146;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f0200c7;
		public static final int xm_splash_1 = 0x7f0200e6;
		public static final int xm_splash_0 = 0x7f0200e5;
	}
}
