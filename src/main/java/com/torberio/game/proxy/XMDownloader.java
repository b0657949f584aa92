/*
 * Shows a horizontal progress dialog, starts XMDownloadService for a URL and turns the service's
 * result codes into a DoAfter callback. The dialog's cancel button stops the service and reports
 * "user cancel". XMDownloadReceiver updates the dialog on progress and, on completion or
 * exception, calls an inner DoAfter that stops the service before reaching the caller's doafter.
 * Exception failures first show a retry dialog: confirm forwards the failure, cancel only
 * dismisses it.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.torberio.R;

public class XMDownloader {
	/**
	 * Reason the receiver passes for DOWNLOAD_EXCEPTION; the inner callback compares against it to
	 * decide whether to show the error dialog.
	 */
	private static final String REASON_EXCEPTION = "exception";

	public void download(final Activity context, final String url, final String savePath, final DoAfter<String> doafter){
		Log.d("XM","download : "+url+ " to: "+ savePath);
		ProgressDialog progress = new ProgressDialog(context);
		progress.setTitle(R.string.xm_update_downloading);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The back key cannot dismiss the dialog, so the cancel button is the only way for the
		// user to abort.
		progress.setCancelable(false);
		progress.setButton(context.getString(R.string.xm_download_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Stopping the service sets its canceled flag, so the worker sends nothing more
				// and doafter is reached only through this "user cancel" path.
				stopDownloadService(context);
				doafter.afterFailed("user cancel", null);
			}
		});
		Intent intent = new Intent(context,XMDownloadService.class);
		intent.putExtra("url",url);
		intent.putExtra("savePath", savePath);
		// new Handler() binds to the calling thread's Looper, so download must run on a Looper
		// thread such as the main thread, and results arrive there.
		intent.putExtra("receiver", new XMDownloadReceiver(context,new Handler(),progress,new DoAfter<String>(){
			@Override
			public void afterSuccess(String t) {	
				stopDownloadService(context);
				doafter.afterSuccess(t);
			}
			@Override
			public void afterFailed(final String msg, final Exception e) {
				System.out.println("reason:"+msg);
				stopDownloadService(context);
				// Only service exceptions get the confirmation dialog; any other reason goes
				// straight to doafter.
				if(REASON_EXCEPTION.equals(msg)){
					System.out.println("exception");
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.xm_download_error_title);
					builder.setMessage(R.string.xm_download_error_retry);
					// This button only dismisses, so on this path the caller's doafter is never
					// called.
					builder.setNegativeButton(R.string.xm_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton(R.string.xm_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							doafter.afterFailed(msg,e);
						}
					});
					builder.show();
				}else{
					System.out.println("else");
					doafter.afterFailed(msg,e);
				}
			}
		},savePath));
		// Shown before the service starts so early progress reports already have a visible dialog.
		progress.show();
    	context.startService(intent);
	}
	
	/**
	 * Called on every outcome so the service is destroyed and its canceled flag set.
	 */
	private void stopDownloadService(Context context) {
		Log.d("XM","stop the fucking service");
		Intent intent = new Intent(context,XMDownloadService.class);
		context.stopService(intent);
		
	}

	static class XMDownloadReceiver extends ResultReceiver{
		private ProgressDialog progressDialog;
		private DoAfter<String> doAfter;
		private String savePath;
		private Activity context;
		/**
		 * Guards against the service's duplicate DOWNLOAD_COMPLETE so afterSuccess runs once.
		 */
		private boolean complete = false;
		public XMDownloadReceiver(Activity context, Handler handler,
				ProgressDialog dialog, DoAfter<String> doAfter, String savePath) {
			super(handler);
			progressDialog = dialog;
			this.doAfter = doAfter;
			this.savePath = savePath;
			this.context = context;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			if(resultCode==XMDownloadService.DOWNLOAD_PROGRESS){
				int progress = resultData.getInt("progress");
				// Percentages 0 to 100 match ProgressDialog's default maximum of 100.
				progressDialog.setProgress(progress);
			}else if(resultCode ==XMDownloadService.DOWNLOAD_EXCEPTION){
				progressDialog.dismiss();
				System.out.println("error in download receiver");
				// The service stores an IOException here, so the cast succeeds.
				Exception e = (Exception) resultData.getSerializable("exception");
				doAfter.afterFailed(REASON_EXCEPTION, e);
			}else if(resultCode == XMDownloadService.DOWNLOAD_COMPLETE){
				// The lock plus flag make the first COMPLETE win; later ones are ignored.
				synchronized (this) {
					if(!complete){
						System.out.println("complete");
						progressDialog.dismiss();
						doAfter.afterSuccess(savePath);
						complete = true;
					}
				}
			}
		}
	}

}
