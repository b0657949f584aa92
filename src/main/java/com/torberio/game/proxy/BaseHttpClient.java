/*
 * Subclasses supply the URL, the parameters, the parsing, the result mapping and the messages.
 * fetchDataAndDo calls collectParameters, post, parseResponse and getResult in that order on the
 * AsyncTask's background thread. A null from post, parseResponse or getResult takes the same
 * failure path as an IOException, only with no exception. Because it shows a dialog and starts an
 * AsyncTask, it is called from the UI thread.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the collected parameters form-encoded to getUrl() off the UI thread, turns a 200 answer
 * into a result and hands it to the DoAfter on the UI thread; anything else shows the failed
 * message and reaches afterFailed.
 *
 * @param <P> the request's parameters
 * @param <R> the result handed on
 * @param <C> the parsed response body
 */
public abstract class BaseHttpClient<P, R, C> {
	private Context context;

	public BaseHttpClient(Context context) {
		this.context = context;
	}

	abstract Map<String, String> collectParameters(P params);

	abstract R getResult(C response);

	abstract C parseResponse(byte[] response);

	abstract String getUrl();

	abstract String getLoadingMessage();

	abstract String getFailedMessage();

	public void fetchDataAndDo(final P params, final DoAfter<R> doAfter) {
		// A ProgressDialog needs an Activity window, so any other context gets no dialog, and each
		// later use checks for null.
		final ProgressDialog progress = context instanceof Activity ? new ProgressDialog(context) : null;
		if (progress != null) {
			// Not cancelable, so it stays up until onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.setMessage(getLoadingMessage());
			progress.show();
		}
		new AsyncTask<Void, Void, R>() {
			// Set only for an IOException; a non-200 status or a null parse or result reaches
			// afterFailed with error still null.
			private Exception error;

			@Override
			protected R doInBackground(Void... nothing) {
				try {
					byte[] body = post(getUrl(), collectParameters(params));
					C response = body == null ? null : parseResponse(body);
					return response == null ? null : getResult(response);
				} catch (IOException e) {
					error = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(R result) {
				if (progress != null) {
					progress.dismiss();
				}
				if (result != null) {
					doAfter.afterSuccess(result);
				} else {
					String msg = getFailedMessage();
					Log.e("XM", msg + " " + getUrl(), error);
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					doAfter.afterFailed(msg, error);
				}
			}
		}.execute();
	}

	/** The body of a 200 answer, or null for another status. */
	private byte[] post(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		// Skips null values and URL-encodes each key and value as UTF-8, joined by & in the map's
		// iteration order; {a="x y", b=null} gives a=x+y.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A connect or read timeout is a SocketTimeoutException, which is an IOException, so
			// it ends in afterFailed with that exception.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// The body is not read for any other status.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("XM", "status " + conn.getResponseCode() + " from " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			// Runs on every exit, including the non-200 return and thrown IOExceptions.
			conn.disconnect();
		}
	}
}
