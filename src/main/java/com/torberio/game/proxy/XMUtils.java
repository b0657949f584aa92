package com.torberio.game.proxy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

public class XMUtils {
	/** The XM config, a properties file in the assets. */
	private static final String XM_CONFIG = "xm_config.properties";

	/** Set from the config's isLandscape when the proxy starts. */
	public static boolean isLandscape;

	private static XMUser loginedUser;

	/** The value of key in the XM config, null when it has none. */
	public static String getXMConfig(Context context, String key) {
		// The file is reread on every call; if it can't be read, this logs and every key answers
		// null.
		Properties config = new Properties();
		try {
			InputStream in = context.getAssets().open(XM_CONFIG);
			config.load(in);
			in.close();
		} catch (IOException e) {
			Log.e("XM", "can not read " + XM_CONFIG, e);
		}
		return config.getProperty(key);
	}

	/** The manifest's meta-data value for key, null when it has none. */
	public static String getManifestMeta(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// Meta-data values may be numbers or booleans; toString gives their text, e.g. an
			// integer 5 as "5".
			Object value = meta == null ? null : meta.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("XM", "no package info", e);
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getChannel(Context context) {
		return getXMConfig(context, "XM_CHANNEL");
	}

	public static String getProductCode(Context context) {
		return getXMConfig(context, "XM_PRODUCT_CODE");
	}

	public static void setLoginedUser(XMUser user) {
		loginedUser = user;
	}

	public static XMUser getLoginedUser() {
		return loginedUser;
	}

	/** The hex MD5 of the file's bytes, null when it can't be read. */
	public static String getMD5HexOfFile(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
			in.close();
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// Two lowercase hex digits per byte, so MD5's 16 bytes give 32 characters; %02x
				// keeps leading zeros, e.g. 0x0a as "0a".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (IOException e) {
			Log.e("XM", "can not read " + path, e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform provides MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
