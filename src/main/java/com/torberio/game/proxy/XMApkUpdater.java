/*
 * Checks a server for a newer build of the running app and, if the user agrees, downloads and
 * installs it, calling onNoUpdateAvailable whenever the game should simply continue.
 * updateApkIfNeeded stores the activity and callback in fields that the later dialog and download
 * callbacks read. When the server offers a binary patch, the patch is downloaded, the installed
 * APK and the patch are checked against expected MD5s, and the patch is applied and its result
 * verified; a failure at any of these steps falls back to downloading the full APK. A forced
 * update offers exit in place of cancel.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.torberio.R;
import com.torberio.bsdiff.XMBSPatch;

public class XMApkUpdater {
	public interface XMApkUpdateCallback {
		public void onNoUpdateAvailable();
	}

	private XMApkUpdateCallback callback;
	private Activity context;
	/**
	 * These messages are handed to the update checker and stay null until their setters run, so
	 * the setters must be called before updateApkIfNeeded to take effect.
	 */
	private String loadingMessage = null;
	private String failedMessage = null;

	public void setLoadingMessage(String loadingMessage){
		this.loadingMessage = loadingMessage;
	}

	public void setFailedMessage(String failedMessage){
		this.failedMessage = failedMessage;
	}
	/**
	 * Each call replaces the stored activity and callback that every later step of a pending run
	 * reads.
	 */
	void updateApkIfNeeded(Activity ctx, XMApkUpdateCallback cb) {
		this.callback = cb;
		this.context = ctx;
		final String pkg = XMUtils.getPackageName(context);
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("XM", "can not get packageManager ", e1);
		}

		// If the package info cannot be read, no check is made and the game continues at once.
		if (pinfo == null) {
			callback.onNoUpdateAvailable();
			return;
		}
		final int versionNumber = pinfo.versionCode;
		final String versionName = pinfo.versionName;

		XMUpdateChecker mChecker = new XMUpdateChecker(context);
		mChecker.setLoadingMessage(loadingMessage);
		mChecker.setFailedMessage(failedMessage);

		// Sends the package, channel, installed versionName and versionCode (the code as a
		// string).
		mChecker.fetchDataAndDo(new XMUpdateParams(pkg, XMUtils
				.getChannel(context), versionName, Integer
				.toString(versionNumber)), new DoAfter<XMUpdateResult>() {

			@Override
			public void afterSuccess(final XMUpdateResult updateResult) {
				if (!updateResult.isHasUpdate()) {
					callback.onNoUpdateAvailable();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context)
							.setTitle(R.string.xm_update_title)
							.setMessage(updateResult.getUpdateDesciption())
							.setPositiveButton(R.string.xm_update_ok,
									new OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// A patch URL selects the incremental path; without
											// one the full APK is downloaded.
											if (updateResult.getBspatchUrl() != null) {
												doBSPatchUpdate(context,
														updateResult);
											} else {
												doRegularUpdate(context,
														updateResult);
											}
										}
									});
					// A forced update replaces cancel with an exit button that ends the process,
					// and because the dialog is non-cancelable there is no other way to dismiss
					// it.
					if (updateResult.isForce()) {
						builder = builder.setNegativeButton(
								R.string.xm_update_exit,
								new OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										System.exit(0);
									}
								});
					} else {
						builder = builder.setNegativeButton(
								R.string.xm_update_cancel,
								new OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										callback.onNoUpdateAvailable();
									}
								});
					}

					builder.setCancelable(false).show();

				}
			}

			@Override
			public void afterFailed(String msg, Exception e) {
				// A failed check is treated as no update, so the game continues.
				callback.onNoUpdateAvailable();
			}

		});
	}

	private void doBSPatchUpdate(final Activity context,
			final XMUpdateResult updateResult) {
		// The patch and the rebuilt APK go to fixed names in the app's external files directory,
		// overwriting any earlier copies; the old APK is read from the installed package's own
		// code path.
		final String bspatchPath = context.getExternalFilesDir(null)
				+ "/1015.patch";
		final String oldApkPath = context.getPackageCodePath();
		final String newApkPath = context.getExternalFilesDir(null)
				+ "/1015.apk";
		XMDownloader downloader = new XMDownloader();
        Log.d("XM", "doBsPatchUpdate");
		downloader.download(context, updateResult.getBspatchUrl(),
				bspatchPath, new DoAfter<String>() {
					@Override
					public void afterSuccess(String value) {
						final ProgressDialog progress = new ProgressDialog(
								context);
						progress.setCancelable(false);
						progress.setMessage(context
								.getString(R.string.xm_string_check_download_file));
						progress.show();
                        Log.d("XM", "check old apk md5");
						// Verification runs in order: installed APK MD5, then patch MD5, then
						// patching with a check of the result. Each step starts only after the
						// previous one succeeds, and each failure dismisses the progress dialog
						// and falls back to the full download.
						checkMd5(oldApkPath, updateResult.getOldApkMD5(), new DoAfter<String>() {
							@Override
							public void afterSuccess(String value) {
								checkMd5(bspatchPath, updateResult.getBspatchMD5(), new DoAfter<String>() {
									@Override
									public void afterSuccess(String value) {
										progress.setMessage(context.getString(R.string.xm_string_patching));
										bspatch(oldApkPath, bspatchPath, newApkPath, updateResult.getNewApkMD5(), new DoAfter<String>() {
											@Override
											public void afterSuccess(String value) {
                                                progress.dismiss();
                                                install(context, newApkPath);
                                            }

											@Override
											public void afterFailed(String msg,
                                                    Exception e) {
                                                progress.dismiss();
                                                Log.e("XM", "patching error");
                                                doRegularUpdate(context, updateResult);
												
											}
										});
									}

									@Override
									public void afterFailed(String msg,
											Exception e) {
                                        progress.dismiss();
                                        Log.e("XM", "bspatch  md5 error");
                                        doRegularUpdate(context, updateResult);
									}
								});
							}

							@Override
							public void afterFailed(String msg, Exception e) {
                                progress.dismiss();
                                Log.e("XM", "oldapk md5 error");
                                doRegularUpdate(context, updateResult);
							}
						});
					}

					@Override
					public void afterFailed(String msg, Exception e) {
						// A failed patch download also falls back, before any progress dialog has
						// been shown.
						doRegularUpdate(context, updateResult);
					}
				});
	}
	
	/**
	 * Hashes the file on a background thread and compares case-insensitively on the UI thread; a
	 * null expected MD5 counts as a mismatch.
	 */
	private void checkMd5(final String path, final String md5, final DoAfter<String> doAfter) {
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				return XMUtils.getMD5HexOfFile(params[0]).toLowerCase();
			}
			
			@Override
			protected void onPostExecute(String result) {
				Log.d("XM", "file:" + path + " md5: " + result);
                Log.d("XM", "md5shouldbe: " + md5);

				if (result != null && md5 != null && result.equals(md5.toLowerCase())) {
					doAfter.afterSuccess("success");
				} else {
					doAfter.afterFailed("failed", null);
				}
			}
		}.execute(path);
	}
	private void bspatch(final String oldApkPath, final String patchPath, final String newApkPath, final String newApkMd5,
			final DoAfter<String> doAfter) {
		new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					XMBSPatch patcher = new XMBSPatch();
					int result = patcher.patch(oldApkPath, patchPath, newApkPath);
                    Log.d("XM", "patchresult:" + result);
					// A negative patcher result is failure; otherwise the new file must match
					// newApkMd5, and any exception is also reported as failure.
					if (result < 0) {
						return false;
					}
                    String md5 = XMUtils.getMD5HexOfFile(newApkPath).toLowerCase();
                    Log.d("XM", "new file md5:" + md5);
                    Log.d("XM", "new file md5 shoudl be:" + newApkMd5.toLowerCase());

                    return md5 != null && md5.equals(newApkMd5.toLowerCase());
				} catch (Exception e) {
					return false;
				}
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					doAfter.afterSuccess("success");
				} else {
					doAfter.afterFailed("failed", null);
				}
			}
		}.execute(oldApkPath, patchPath, newApkPath);
	}

	/**
	 * If the download fails, a forced update exits the process; otherwise the game continues
	 * through onNoUpdateAvailable.
	 */
	private void doRegularUpdate(final Activity context,
			final XMUpdateResult updateResult) {
		XMDownloader downloader = new XMDownloader();
		downloader.download(context, updateResult.getUpdateUrl(),
				context.getExternalFilesDir(null)
						+ "/1015.apk", new DoAfter<String>() {

					@Override
					public void afterSuccess(final String path) {
						Log.d("XM", "path : " + path);

						install(context, path);
					}

					@Override
					public void afterFailed(String msg, Exception e) {
						if (updateResult.isForce()) {
							System.exit(0);
						}
						callback.onNoUpdateAvailable();
					}
				});
	}

	private void install(Activity context, final String path) {
		// A file URI with the APK MIME type hands the downloaded file to the system installer, and
		// FLAG_ACTIVITY_NEW_TASK starts it as its own task.
		Intent promptInstall = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.parse("file://" + path),
						"application/vnd.android.package-archive");
		promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(promptInstall);		
	}

}
