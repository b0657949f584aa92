/*
 * Downloads a URL to a file on the IntentService worker thread and reports back through a
 * ResultReceiver taken from the intent. The intent must carry "url", "savePath" and "receiver"
 * extras. Progress goes out as a percentage under "progress" with DOWNLOAD_PROGRESS, failures as
 * the IOException under "exception" with DOWNLOAD_EXCEPTION, and success as DOWNLOAD_COMPLETE. A
 * volatile canceled flag set in onDestroy is checked on every chunk, so stopping the service ends
 * the copy and suppresses further reports.
 */
package com.torberio.game.proxy;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class XMDownloadService extends IntentService{
	/**
	 * These codes are what XMDownloader's receiver switches on.
	 */
	public static final int DOWNLOAD_PROGRESS =8344;
	public static final int DOWNLOAD_COMPLETE =8345;
	public static final int DOWNLOAD_EXCEPTION =8346;
	/**
	 * Volatile because onDestroy writes it on the main thread while onHandleIntent reads it on the
	 * worker thread.
	 */
	private volatile boolean canceled = false;
	


	public XMDownloadService() {
		super("XMDownloadService");
	}

 
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("XM'","XMDownloadservice, onhandleIntent");
        String urlToDownload = intent.getStringExtra("url");
        String savePath = intent.getStringExtra("savePath");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(urlToDownload);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();
     
            // download the file
            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(savePath);
     
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
            	// Returns silently on cancel; the finally block still closes both streams.
            	if(canceled)return;
                total += count;
                // publishing the progress....
                // skipped when the server does not report the content length
                if (fileLength > 0) {
                    Bundle resultData = new Bundle();
                    // Computed in long before the cast so total*100 cannot overflow on large
                    // files; e.g. 512000 of 1024000 bytes gives 50.
                    resultData.putInt("progress" ,(int) (total * 100 / fileLength));
                    receiver.send(DOWNLOAD_PROGRESS, resultData);
                }
                output.write(data, 0, count);
            }
     
            output.flush();
            output.close();
            input.close();
            Log.d("XM","download complete");
			// COMPLETE is sent here and again at the end of the method; the receiver's complete
			// flag lets only the first one through.
			receiver.send(DOWNLOAD_COMPLETE, new Bundle());
        } catch (IOException e) {
        	System.out.println("error in download service");
        	// After a cancel, errors from the interrupted copy are not reported.
        	if(!canceled){
	            Bundle resultData = new Bundle();
	            resultData.putSerializable("exception", e);
	            receiver.send(DOWNLOAD_EXCEPTION, resultData);
	            Log.e("XM","download update package failed",e);
        	}
        	// Returning skips the final block, so no COMPLETE follows an error.
        	return;
        } finally {
            // Streams may already be closed by the normal path; closing a closed stream again has
            // no effect.
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    	// The final 100 fills the bar even when the server gave no length and no progress was
    	// sent.
    	if(!canceled){
            Bundle resultData = new Bundle();
            resultData.putInt("progress" ,100);
            receiver.send(DOWNLOAD_PROGRESS, resultData);
			receiver.send(DOWNLOAD_COMPLETE, resultData);
    	}
	}
	

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets a running loop in onHandleIntent stop at its next chunk.
		canceled  = true;
		Log.d("XM","download service on destory");
	}
}
