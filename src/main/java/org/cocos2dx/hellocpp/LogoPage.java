/*
 * A launch screen that checks for a network connection, fades in two logo layouts on timers, then
 * posts the device and channel ids to a launch server picked from a string resource. It compares
 * the version code the server returns with the installed one, and either starts the game activity
 * or offers to download and install a newer APK. Worker threads talk to the UI only through the
 * shared handler: arg1 of -1 starts the version check, and positive arg1 values update the
 * progress text. sendActivation fills the version fields before it sends -1, and showProgressBar
 * creates pBar before the download and progress threads start.
 */
package org.cocos2dx.hellocpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torberio.games.lsjs.duoku.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.CurrentVersion;
import org.cocos2dx.lib.Installation;
import org.json.JSONObject;

public class LogoPage extends Activity {
    /**
     * Set in onCreate by matching the server_env resource against lt, rt and pe, and read by the
     * activation thread as the POST target.
     */
    public String SERVER_ENV;

    public static final String env_pe = "https://pe.launch.example:31415/ResourceServer/ClientLaunchServlet";
    public static final String env_rt = "https://rt.launch.example:31416/ResourceServer/ClientLaunchServlet";
    public static final String env_lt = "https://lt.launch.example/ResourceServer/ClientLaunchServlet";

    public static int CHANNEL_ID;
    /**
     * Filled on the activation thread from Installation.id just before the POST that carries it.
     */
    public static String DEVICE_ID;
    public static final int CHANNEL_ID_T6 = 1;
    public static final int CHANNEL_ID_UC = 2;
    public static final int CHANNEL_ID_NO = 3;
    public static final int CHANNEL_ID_DL = 4;

    private String DB_PATH;
	private String ASSETS_NAME = "files.zip";
	private String appName = "lssj.apk";
	private TextView curr_state;
	private Button btnUpdateApp;
	private static final String TAG = "Update";
	private String newVerName;
	private String appVersion = "version.json";
	private String downPath;
	private ProgressDialog pBar;
    /**
     * Stays 0 unless the server replies with code 200. In that case newVerCode > currentCode is
     * false for any nonnegative installed code, and the check goes straight to the game.
     */
    private int newVerCode = 0;
	/**
	 * Stored from the server's size field; the download percentage is worked out from the
	 * connection's content length instead.
	 */
	private int apkSize;
	/**
	 * Volatile because the download thread writes it while the listener thread polls it.
	 * listenProgress keeps looping only while the value stays within 0..100, so -2 stops it.
	 */
	private volatile int downPercent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First logo layout; onWindowFocusChanged fades in its RelativeLayout1 once the window
        // gains focus.
        setContentView(R.layout.logo0);

    //Channel ID config
        CHANNEL_ID = Integer.valueOf(getString(R.string.chn_id));

    //Server env config
        String env = getString(R.string.server_env);
        if(env.equals("lt")){
            SERVER_ENV = env_lt;
        }else if(env.equals("rt")){
            SERVER_ENV = env_rt;
        }else if(env.equals("pe")){
            SERVER_ENV = env_pe;
        }
        // Offline, the only way out is the exit button, and neither delayed task is posted, so
        // activation never runs.
        if (!isNetworkAvailable(this)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.netError)
                    .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            LogoPage.this.finish();
                        }
                    })
                    .create();
            dialog.show();
        } else {
            // At 2 s the screen switches to logo1 and fades it in. needLogo is cleared so a later
            // focus change does not replay the first fade on a view from the old layout.
            handler.postDelayed(new Runnable(){
                public void run(){
                    setContentView(R.layout.logo1);
                    RelativeLayout rl = (RelativeLayout)findViewById(R.id.RelativeLayout2);
                    Animation fadein = AnimationUtils.loadAnimation(LogoPage.this, R.anim.fadein);
                    rl.startAnimation(fadein);
                    rl.setVisibility(View.VISIBLE);
                    HelloCpp.needLogo = false;
                }
            }, 2000);
            // Activation starts at 4 s, after the second logo has shown. It is posted on the same
            // handler, so onDestroy's removeCallbacksAndMessages drops it if the activity goes
            // first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendActivation();
                }
            }, 4000);
        }
    }

    /**
     * The HTTP call runs on a new thread because Android forbids network access on the main
     * thread.
     */
    private void sendActivation(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DEVICE_ID = Installation.id(getApplicationContext());
                // Built by string concatenation; for example, device id abc and channel 2 give
                // {"deviceId":"abc","channelId":2}.
                String paramsJson =  "{\"deviceId\":\"" + DEVICE_ID+"\",\"channelId\":"+CHANNEL_ID+"}";
                Log.v("dev test", "params is "+ paramsJson);
                final String param = "params";
                // Both the connect timeout and the socket read timeout are 2000 ms, so a slow
                // server sends control into the catch block quickly.
                int CONNECTION_TIMEOUT_INT = 2000;
                int SO_TIMEOUT_INT = 2000;
                try {
                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT_INT);
                    HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT_INT);
                    HttpClient httpClient = new DefaultHttpClient(httpParams);
                    HttpPost post = new HttpPost(SERVER_ENV);
                    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                    // The JSON travels as the single form field named params, so the body is
                    // params= followed by the URL-encoded UTF-8 JSON.
                    NameValuePair basicNameValuePair = new BasicNameValuePair(param, paramsJson);
                    parameters.add(basicNameValuePair);
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
                    post.setEntity(urlEncodedFormEntity);
                    HttpResponse httpResponse = httpClient.execute(post);
                    // Only HTTP 200 is parsed. Any other status falls through to the -1 message
                    // with the version fields unchanged.
                    if(httpResponse.getStatusLine().getStatusCode()==200){
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        JSONObject jsonObject = new JSONObject(result);
                        // Each value is read with getString and then parsed, so a numeric or a
                        // quoted value both work. A missing key or non-numeric text throws and
                        // ends in the catch block.
                        int resultCode = Integer.parseInt(jsonObject.getString("code"));
                        Integer serverTime = Integer.parseInt(jsonObject.getString("message"));
                        if(resultCode == 200) {
                            newVerCode = Integer.parseInt(jsonObject.getString("versionCode"));
                            newVerName = jsonObject.getString("versionName");
                            downPath = jsonObject.getString("url");
                            apkSize = Integer.parseInt(jsonObject.getString("size"));
                        }
                    }
                    // Success and failure both send arg1 -1, so the main thread always moves on to
                    // checkToUpdate after activation.
                    Message msg = handler.obtainMessage();
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread. Values above 0 are progress and -1 is the version check; any other value, including
     * a 0% report, is ignored.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.arg1 > 0) {
                // pBar already exists here because positive values come only from listenProgress,
                // which starts after showProgressBar builds the dialog.
                pBar.setMessage(getString(R.string.down_progress) + msg.arg1 + "%");
            } else if (msg.arg1 == -1) {
                try {
					checkToUpdate();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Finishing after starting HelloCpp removes this screen from the back stack.
     */
    private void gotoGame() {
        Intent intent = new Intent(this, HelloCpp.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * The system also calls this on focus loss. While HelloCpp.needLogo is true it fades in the
     * first layout's RelativeLayout1, then clears the flag so it runs once.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus){
        super.onWindowFocusChanged(hasWindowFocus);
        if(!isNetworkAvailable(this))
            return;
        if(HelloCpp.needLogo){
            RelativeLayout rl = (RelativeLayout)findViewById(R.id.RelativeLayout1);
            Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
            rl.startAnimation(fadein);
            rl.setVisibility(View.VISIBLE);
            HelloCpp.needLogo = false;
        }
    }

    /**
     * Returns false when there is no active network, when the network reports itself unavailable,
     * or when any exception is thrown while asking.
     */
    private static boolean isNetworkAvailable(Context context) {
        boolean netState = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                netState = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netState;
    }

    /**
     * For example, a server versionCode of 12 against installed 11 shows the update dialog, while
     * 11 or less starts the game.
     */
    private void checkToUpdate() throws PackageManager.NameNotFoundException {
		int currentCode = CurrentVersion.getVerCode(this);
		if (newVerCode > currentCode) {
			showUpdateDialog();
		}else {
			gotoGame();
		}
	}

    private void showUpdateDialog() throws PackageManager.NameNotFoundException {
		// Three lines of text: the installed version name, the new name from the server, and the
		// download prompt.
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.current_ver));
		sb.append(CurrentVersion.getVerName(this));
		sb.append("\n");
		sb.append(getString(R.string.new_ver));
		sb.append(newVerName);
		sb.append("\n");
		sb.append(getString(R.string.please_download));
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_update))
				.setMessage(sb.toString())
				.setPositiveButton(getString(R.string.update_now),
						new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.cancel();
                                // Declining is not offered: the positive button starts the
                                // download, and the negative one ends the app.
                                showProgressBar();
                            }
						})
				.setNegativeButton(getString(R.string.exit),
						new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.cancel();
                                // finish followed by killProcess ends the whole app process, not
                                // just this activity.
                                LogoPage.this.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
						})
				.create();
		dialog.show();
	}

    /**
     * Polls downPercent once a second and sends it as arg1 for the handler to show. It stops after
     * sending 100, or once the value leaves 0..100, for example -2 after a failed download.
     */
    private void listenProgress() {
        new Thread(){
            public void run() {
                while(downPercent>=0&&downPercent<=100) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = downPercent;
                    handler.sendMessage(msg);
                    Log.v("dev test", "downpercent is" + downPercent);
                    if (downPercent == 100) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * The dialog overrides back to ask before quitting, and it consumes every touch so taps cannot
     * dismiss it. Spinner style shows no bar, so the percentage appears only in the message text.
     */
    protected void showProgressBar() {
        pBar = new ProgressDialog(LogoPage.this){
            @Override
            public void onBackPressed() {
                Dialog pauseDialog = new AlertDialog.Builder(LogoPage.this)
                        .setTitle(LogoPage.this.getString(R.string.cancel_download))
                        .setMessage(LogoPage.this.getString(R.string.cancel_download_quit))
                        .setPositiveButton(LogoPage.this.getString(R.string.continue_download),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setNegativeButton(LogoPage.this.getString(R.string.stop_download),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        LogoPage.this.finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                })
                        .create();
                pauseDialog.show();
            }
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return true;
            }
        };
        // The title is the downloading text, the app name, then "v" and the server's version name.
        pBar.setTitle(getString(R.string.downloading)+getString(com.torberio.R.string.app_name)+"v"+newVerName);
        pBar.setMessage(getString(R.string.down_progress));
        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        try {
            pBar.show();
            // The download thread and the progress thread start back to back and run at the same
            // time. The catch block here sees only failures to show the dialog or start the
            // threads.
            downAppFile(downPath);
            listenProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the APK at the given URL into lssj.apk in the app's external files directory,
     * replacing any earlier copy because append is false.
     */
    protected void downAppFile(final String url) {
		new Thread(){
                    @Override
                    public void run() {
                        HttpURLConnection conn = null;
                        InputStream is = null;
                        FileOutputStream fos = null;
                        int downLoadFileSize = 0;
                        long fileSize = 0;
                        try{
                            URL url1 = new URL(url);
                            conn = (HttpURLConnection)url1.openConnection();

                            conn.setRequestProperty("User-Agent","PacificHttpClient");
                            if (downLoadFileSize > 0)
                            {
                                conn.setRequestProperty("RANGE","bytes=" + downLoadFileSize + "-");
                            }
                            // Connecting may take up to 10 s, and each read may wait up to 20 s,
                            // before an exception sends control to the error dialog.
                            conn.setConnectTimeout(10000);
                            conn.setReadTimeout(20000);
                            // Content length is -1 when the server sends none; the percentage then
                            // stays at 0 for the whole download.
                            int serverFileSize = conn.getContentLength();
                            // Only 404 is rejected here. For other error codes,
                            // HttpURLConnection's getInputStream throws an IOException that
                            // reaches the same catch block.
                            if (conn.getResponseCode() == 404) {
                                throw new Exception("fail!");
                            }
                            is = conn.getInputStream();
                            File file = new File(getExternalFilesDir(null),
                                    appName);
                            fos = new FileOutputStream(file,false);
                            byte[] buffer = new byte[1024*4];
                            int len = 0;

                            // The loop ends when read returns -1 at end of stream; each pass
                            // writes up to 4 KiB.
                            while ((len = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, len);
                                fileSize += len;
                                if (serverFileSize > 0)
                                    downPercent = (int) (fileSize * 100 / serverFileSize);
                            }
                            is.close();
                            fos.close();
                            // The streams are closed before the install prompt so the APK file is
                            // complete on disk.
                            haveDownLoad();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // ends listenProgress; -1 would make the handler check for updates again
                            downPercent = -2;
                            // UI work is posted to the handler because this code runs on the
                            // download thread.
                            handler.post(new Runnable() {
                                public void run() {
                                    pBar.cancel();
                                    new AlertDialog.Builder(LogoPage.this)
                                            .setTitle(com.torberio.R.string.xm_download_error_title)
                                            .setMessage(com.torberio.R.string.xm_download_error_retry)
                                            .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    LogoPage.this.finish();
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                }
                                            }).create().show();
                                }
                            });
                        } finally {
                            // These run after success or failure; closing streams a second time
                            // after the closes above does not throw.
                            if (conn != null) {
                                conn.disconnect();
                            }
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
    }

    /**
     * Switches to the main thread, closes the progress dialog, and offers install or exit. Both
     * buttons end the app process.
     */
    protected void haveDownLoad() {
		handler.post(new Runnable() {
                    public void run() {
                        pBar.cancel();
                        Dialog installDialog = new AlertDialog.Builder(
                                LogoPage.this)
                                .setTitle(getString(R.string.download_finish))
                                .setMessage(getString(R.string.please_install)+getString(com.torberio.R.string.app_name)+"v"+newVerName)
                                .setPositiveButton(getString(R.string.install),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int i) {
                                                dialog.cancel();
                                                // Starts the system installer, then this process
                                                // ends so the package can be replaced.
                                                installNewApk();
                                                LogoPage.this.finish();
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            }
                                        })
                                .setNegativeButton(getString(R.string.exit),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int i) {
                                                dialog.cancel();
                                                LogoPage.this.finish();
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            }
                                        }).create();
                        installDialog.show();

                    }
                });
    }

    /**
     * Opens the same file that downAppFile wrote, as a file Uri with the package-archive MIME
     * type, so the package installer handles it.
     */
    protected void installNewApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(
                getExternalFilesDir(null), appName)),
                "application/vnd.android.package-archive");
		startActivity(intent);
	}

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Drops the pending logo and activation tasks and any queued messages so they do not run
        // against a destroyed activity. The progress dialog is cancelled so its window does not
        // outlive the activity.
        handler.removeCallbacksAndMessages(null);
        if (pBar != null)
            pBar.cancel();
    }
}
