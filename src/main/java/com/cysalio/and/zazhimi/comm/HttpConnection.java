/*
 * Sends HTTP POST requests to the URL given at construction and reports each outcome as string
 * entries in a map. HttpUpload streams a file and posts upload progress to a Handler; HttpPost
 * writes a byte array. Both check AppUtil.getActiveNet first, optionally route through a fixed
 * proxy host with the real host in X-Online-Host, then connect, write the body and read the
 * status. On 200 the response goes to SoapConnector.getStringFromGZIP. resultCode is "0" for
 * success, "-1" for no network or failure, "-2" for timeout and "-3" for any other status, with
 * httpCode set. Each instance fills and returns one shared map, so keys from an earlier call stay
 * unless overwritten.
 */
package com.cysalio.and.zazhimi.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cysalio.and.zazhimi.util.AppUtil;
import com.cysalio.and.zazhimi.util.SoapConnector;
import com.cysalio.and.zazhimi.util.TypeDefine;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class HttpConnection {
	private Context mContext = null;
	final String KeyResultCode = "resultCode";
	final String KeyResultStr = "resultStr";
	final String KeyHttpCode = "httpCode";
	final String KeyHttpTime = "httpTime";
	final String MULTIPART_FORM_DATA = "multipart/form-data";
	/**
	 * Both timeouts are in milliseconds, so connecting and each read may wait up to 20 seconds.
	 */
	final int ReadTimeout = 20000, ConnTimeout = 20000;
	/**
	 * Kept in a field so close() can disconnect the latest connection; both request methods also
	 * disconnect it in their finally blocks.
	 */
	private HttpURLConnection mhttpURLConnection = null;
	private String mUrl = null;
	/**
	 * The same map is returned by every call, so callers see resultStr or httpCode left over from
	 * a previous request when the current one does not set them.
	 */
	private HashMap<String, String> hm = new HashMap<String, String>();

	public HttpConnection(Context context, String url) {
		mContext = context;
		mUrl = url;
	}

	public void close() {
		if (mhttpURLConnection != null) {
			mhttpURLConnection.disconnect();
		}

	}


	public HashMap<String, String> HttpUpload(File temp, String boundary,
			Handler mHandler) {
		InputStream is = null;
		if (AppUtil.getActiveNet(mContext) == TypeDefine.ActiveNet.UNKNOWNET) {// 没有绑定网卡
			hm.put(KeyResultCode, "-1");
			hm.put(KeyResultStr, "网络不可用");
		} else
			try {
				if (AppUtil.isUseProxy(mContext)) {
					String urlt = mUrl;
					String pUrl = "http://10.0.0.172";
					urlt = urlt.replace("http://", "");
					pUrl += urlt.substring(urlt.indexOf("/"));
					urlt = urlt.substring(0, urlt.indexOf("/"));
					mhttpURLConnection = (HttpURLConnection) new URL(pUrl)
							.openConnection();
					mhttpURLConnection.setRequestProperty("X-Online-Host", urlt);
				} else {
					mhttpURLConnection = (HttpURLConnection) new URL(mUrl)
							.openConnection();
				}

				long nSizeByte = 0;// 文件大小
				long nUpByte = 0;// 已经上传的大小
				int uploadProgress = 0;
				byte[] buffer = new byte[1024];
				int len = 0;
				if (temp.exists()) {
					is = new FileInputStream(temp);
					// available() is taken as the total file size and is used both for the fixed
					// body length and as the progress divisor.
					nSizeByte = is.available();
				}

				mhttpURLConnection.setDoOutput(true);
				mhttpURLConnection.setDoInput(true);
				mhttpURLConnection.setRequestMethod("POST");
				mhttpURLConnection.setUseCaches(false);
				// The streamed body must be exactly this many bytes; a missing file gives 0, and
				// then nothing is written.
				mhttpURLConnection.setFixedLengthStreamingMode((int) nSizeByte);
				mhttpURLConnection.setRequestProperty("connection", "keep-alive");
				mhttpURLConnection.setRequestProperty("Charsert", "UTF-8");
				mhttpURLConnection.setRequestProperty("Content-Type",
						MULTIPART_FORM_DATA + ";boundary=" + boundary);
				mhttpURLConnection.setInstanceFollowRedirects(true);
				mhttpURLConnection.setConnectTimeout(ConnTimeout);
				mhttpURLConnection.setReadTimeout(ReadTimeout);
				mhttpURLConnection.connect();
				BufferedOutputStream out = new BufferedOutputStream(
						mhttpURLConnection.getOutputStream());
				if (temp.exists()) {

					// Progress example: a 4096-byte file read in 1024-byte chunks yields 25, 50,
					// 75 and then 100, which is held back.
					while ((len = is.read(buffer)) != -1) {

						out.write(buffer, 0, len);
						nUpByte += len;
						// Only 1 to 99 are sent here, and 100 only after a 200 response.
						uploadProgress = (int) ((nUpByte * 100) / nSizeByte);
						if (uploadProgress > 0 && uploadProgress < 100) {
							Message msg = mHandler.obtainMessage();
							msg.arg1 = uploadProgress;
							mHandler.sendMessage(msg);
						}
					}
					is.close();
				}
				out.flush();
				out.close();

				// Reading the status completes the request; the upload is only known to have
				// succeeded after this.
				int code = mhttpURLConnection.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					String restr = SoapConnector.getStringFromGZIP(mhttpURLConnection
							.getInputStream());
					hm.put(KeyResultStr, restr);
					hm.put(KeyResultCode, "0");
					// Only true when the final chunk brought nUpByte up to nSizeByte, so the
					// Handler gets 100 only once the server has accepted the upload.
					if (uploadProgress == 100) {
						Message msg = mHandler.obtainMessage();
						msg.arg1 = uploadProgress;
						mHandler.sendMessage(msg);
					}
				} else {
					hm.put(KeyResultCode, "-3");
					hm.put(KeyHttpCode, code + "");
				}
			} catch (MalformedURLException e) {
				hm.put(KeyResultCode, "-1");
				e.printStackTrace();
			} catch (ProtocolException e) {
				hm.put(KeyResultCode, "-1");
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// SocketTimeoutException is an IOException, so this catch must stay above the
				// IOException one to keep "-2" distinct; MalformedURLException and
				// ProtocolException are caught earlier for the same reason and leave no resultStr.
				hm.put(KeyResultCode, "-2");// 超时
				hm.put(KeyResultStr, "网络超时" + e.toString());
			} catch (IOException e) {
				hm.put(KeyResultCode, "-1");
				hm.put(KeyResultStr, "网络IO" + e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				hm.put(KeyResultCode, "-1");
				hm.put(KeyResultStr, "未知异常" + e.toString());
			} finally {
				// Close errors are swallowed so they cannot replace the result already stored in
				// hm.
				try {
					if (mhttpURLConnection != null) {
						mhttpURLConnection.disconnect();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
				}

			}
		return hm;
	}

	public HashMap<String, String> HttpPost(byte[] cmd) {
		if (AppUtil.getActiveNet(mContext) == TypeDefine.ActiveNet.UNKNOWNET) {// 没有绑定网卡
			hm.put(KeyResultCode, "-1");
			hm.put(KeyResultStr, "网络不可用");
			// With no network no request is made, so httpTime is the local clock.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String ValueHttpTime = sdf.format(new Date());
			hm.put(KeyHttpTime, ValueHttpTime);
		} else
			try {

				if (AppUtil.isUseProxy(mContext)) {
					String urlt = mUrl;
					String pUrl = "http://10.0.0.172";
					urlt = urlt.replace("http://", "");
					pUrl += urlt.substring(urlt.indexOf("/"));
					urlt = urlt.substring(0, urlt.indexOf("/"));

					URL url = new URL(pUrl);
					mhttpURLConnection = (HttpURLConnection) url.openConnection();
					mhttpURLConnection.setRequestProperty("X-Online-Host", urlt);
					mhttpURLConnection.setRequestProperty("Accept-Encoding",
							"gzip");
				} else {
					URL url = new URL(mUrl);
					mhttpURLConnection = (HttpURLConnection) url.openConnection();
					mhttpURLConnection.setRequestProperty("Accept-Encoding",
							"gzip");
				}
				// Asks the server to close the connection after the reply, and gzip is requested
				// on both routes.
				mhttpURLConnection.setRequestProperty("Connection", "close");
				mhttpURLConnection.setDoOutput(true);
				mhttpURLConnection.setDoInput(true);
				mhttpURLConnection.setRequestMethod("POST");
				mhttpURLConnection.setUseCaches(false);
				mhttpURLConnection.setInstanceFollowRedirects(true);
				mhttpURLConnection.setConnectTimeout(ConnTimeout);
				mhttpURLConnection.setReadTimeout(ReadTimeout);
				mhttpURLConnection.connect();

				BufferedOutputStream out = new BufferedOutputStream(
						mhttpURLConnection.getOutputStream());
				out.write(cmd);
				out.flush();
				out.close();

				int code = mhttpURLConnection.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					String restr = SoapConnector.getStringFromGZIP(mhttpURLConnection
							.getInputStream());

					hm.put(KeyResultStr, restr);
					hm.put(KeyResultCode, "0");

				} else {
					hm.put(KeyResultCode, "-3");
					hm.put(KeyHttpCode, code + "");
				}
			} catch (MalformedURLException e) {
				hm.put(KeyResultCode, "-1");
				e.printStackTrace();
			} catch (ProtocolException e) {
				hm.put(KeyResultCode, "-1");
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				hm.put(KeyResultCode, "-2");// 超时
				hm.put(KeyResultStr, "网络超时" + e.toString());
			} catch (IOException e) {
				hm.put(KeyResultCode, "-1");
				hm.put(KeyResultStr, "网络IO" + e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				hm.put(KeyResultCode, "-1");
				hm.put(KeyResultStr, "未知异常" + e.toString());
			} finally {
				try {
					if (mhttpURLConnection != null) {
						// httpTime comes from the response Date header. getDate returns 0 when
						// that header is absent, which formats as the epoch, so it is read before
						// disconnect.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SSS");
						String ValueHttpTime = sdf.format(mhttpURLConnection
								.getDate());
						hm.put(KeyHttpTime, ValueHttpTime);
						mhttpURLConnection.disconnect();
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SSS");
						String ValueHttpTime = sdf.format(new Date());
						hm.put(KeyHttpTime, ValueHttpTime);
					}
				} catch (Exception e) {
				}
			}
		return hm;
	}

}
