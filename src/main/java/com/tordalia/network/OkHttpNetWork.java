/*
 * Sends asynchronous OkHttp requests (form-encoded POST or query-string GET) and delivers each
 * outcome to the caller's interface on the main thread. Each callback reads the body as text on
 * OkHttp's worker thread. handSuccess then either parses it into a bean of message.beanType or
 * unpacks a result JSON, and posts uiSuccess when the result code is 0 and uiError otherwise.
 * Transport errors are sorted by exception type, turned into localized text by parseError, and
 * posted as uiFailure. uiFinish is posted after either path. setContext must run before any error
 * text is built, and failures caused by a cancel or a closed socket post no callback at all.
 */
package com.tordalia.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tordalia.oxygen.util.LanguageUtils;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.util.Logs;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.conn.ConnectTimeoutException;

public class OkHttpNetWork {

	protected String TAG = this.getClass().getSimpleName();
	/**
	 * Forwards every OkHttp log line to Logs under one tag. The constructor sets the level to
	 * BODY, so full request and response bodies are logged.
	 */
	HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
		@Override
		public void log(String message) {
			Logs.d("OKhttp", message);
		}
	});
	/**
	 * Cookies are kept per host only, in memory. Both methods are synchronized because OkHttp
	 * calls them from its worker threads.
	 */
	CookieJar cookieJar = new CookieJar() {
		private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
		
		@Override
		public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
			// put replaces the host's whole list, so cookies from an earlier response are dropped
			// rather than merged.
			cookieStore.put(url.host(), cookies);
		}
		
		@Override
		public synchronized List<Cookie> loadForRequest(HttpUrl url) {
			List<Cookie> cookies = cookieStore.get(url.host());
			// A host with nothing stored gets an empty list rather than null.
			return cookies != null ? cookies : new ArrayList<Cookie>();
		}
	};
	
	/**
	 * Built only by the private constructor, so it stays null until getInstance has run once.
	 */
	static OkHttpClient client;
	
	/**
	 * Assigned a main-looper handler by postResponse and getResponse. handSuccess and handFailure
	 * post through it, so one of those request methods must run first.
	 */
	Handler mHandler;
	
	private OkHttpNetWork() {
		logging.setLevel(HttpLoggingInterceptor.Level.BODY);
		// Connecting may take 10 seconds; a single write or read may take 30 seconds.
		client = new OkHttpClient.Builder().cookieJar(cookieJar).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).addInterceptor(logging).build();
	}
	
	private static volatile OkHttpNetWork mInstance;
	
	/**
	 * 单例模式
	 * 
	 * @return 返回一个OkHttpNetWork单例对象
	 */
	public static OkHttpNetWork getInstance() {
		// Double-checked locking. The volatile field makes sure another thread never sees a partly
		// built instance.
		if (mInstance == null) {
			synchronized (OkHttpNetWork.class) {
				if (mInstance == null) {
					mInstance = new OkHttpNetWork();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * 取消某个网络请求
	 * 
	 * @param tag
	 *            请求的标记
	 */
	public void cancleResponse(Object tag) {
		// Queued and running calls are both checked, so a request is cancelled whether or not it
		// has started. The tag is compared with equals, so it must not be null.
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag()))
				call.cancel();
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag()))
				call.cancel();
		}
	}
	
	/**
	 * 添加一个post请求
	 * 
	 * @param url
	 *            接口名
	 * @param parameter
	 *            参数
	 * @param mInterface
	 *            自己定义的回调接口
	 * @param message
	 *            msg携带的信息
	 */
	public void postResponse(String tagInfo, String url, String parameter, final NetWorkHelpInterf mInterface, final OFNetMessage message, final NetProcessor netProcessor) {
		mHandler = new Handler(Looper.getMainLooper());
		// The parameter string is sent as the body exactly as given, so the caller must already
		// have form-encoded it.
		RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), parameter);
		// A null tag becomes an empty string, so cancleResponse("") matches every untagged POST.
		Request mRequest = new Request.Builder().addHeader("Accept-Language", LanguageUtils.country()).url(url).post(body).tag(tagInfo == null ? "" : tagInfo).build();
		// OkHttp runs both callbacks on its own thread, which is why results reach the UI only
		// through mHandler.
		client.newCall(mRequest).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String results;
				try {
					// The HTTP status is not checked, so any body that can be read, even from an
					// error status, goes to handSuccess. A read error is sent down the same
					// failure path as a transport error.
					results = response.body().string();
				} catch (IOException e) {
					onFailure(call, e);
					return;
				}
				handSuccess(results, mInterface, message, netProcessor);
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				String errors = "";
				if (e instanceof ConnectException) {
					errors = "ConnectException";
				} else if (e instanceof ConnectTimeoutException) {
					errors = "ConnectTimeoutException";
				} else if (e instanceof SocketTimeoutException) {
					errors = "SocketTimeoutException";
				} else if (e instanceof UnknownHostException) {
					errors = "UnknownHostException";
				} else {
					// A cancelled call fails with one of these messages. Returning here skips
					// handFailure, so neither uiFailure nor uiFinish is posted.
					if ("Socket Closed".equals(e.getLocalizedMessage()) || "Socket closed".equals(e.getLocalizedMessage())) {// 主动关闭请求，不回调
						return;
					}
					if ("Canceled".equals(e.getLocalizedMessage())) {
						return;
					}
					errors = "OtherIOException";
				}
				Log.d(TAG, "result=" + errors + " " + e);
				// For example, a SocketTimeoutException becomes the connect-failed text followed
				// by the socket-timeout text.
				handFailure(parseError(errors), mInterface, message);
			}
		});
		
	}
	
	/**
	 * 添加一个get请求
	 * 
	 * @param url
	 *            接口名
	 * @param parameter
	 *            参数
	 * @param mInterface
	 *            自己定义的回调接口
	 * @param message
	 *            msg携带的信息
	 */
	public void getResponse(String tagInfo, String url, String parameter, final NetWorkHelpInterf mInterface, final OFNetMessage message) {
		mHandler = new Handler(Looper.getMainLooper());
		// A null or empty parameter leaves the URL unchanged. Otherwise it is appended as the
		// query string and must already be URL-encoded.
		if (!TextUtils.isEmpty(parameter)) {
			url = url + "?" + parameter;
		}
		// Unlike POST, the tag is passed through without defaulting to an empty string.
		Request mRequest = new Request.Builder().addHeader("Accept-Language", LanguageUtils.country()).url(url).tag(tagInfo).build();
		
		client.newCall(mRequest).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String results;
				try {
					results = response.body().string();
				} catch (IOException e) {
					onFailure(call, e);
					return;
				}
				// GET requests never carry a NetProcessor, so processBeanSuccess only runs for
				// POSTs.
				handSuccess(results, mInterface, message, null);
				
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				String errors = "";
				if (e instanceof ConnectException) {
					errors = "ConnectException";
				} else if (e instanceof ConnectTimeoutException) {
					errors = "ConnectTimeoutException";
				} else if (e instanceof SocketTimeoutException) {
					errors = "SocketTimeoutException";
				} else if (e instanceof UnknownHostException) {
					errors = "UnknownHostException";
				} else {
					if ("Socket Closed".equals(e.getLocalizedMessage()) || "Socket closed".equals(e.getLocalizedMessage())) {// 主动关闭请求，不回调
						return;
					}
					if ("Canceled".equals(e.getLocalizedMessage())) {
						return;
					}
					errors = "OtherIOException";
				}
				Log.d(TAG, "result=" + errors + " " + e);
				handFailure(parseError(errors), mInterface, message);
			}
		});
		
	}
	
	/**
	 * 用handle更新数据
	 * 
	 * @param results
	 *            返回的json
	 */
	private void handSuccess(final String results, final NetWorkHelpInterf mInterface, final OFNetMessage message, final NetProcessor netProcessor) {
		// Parsing runs on the OkHttp thread; only the interface callbacks are posted. When
		// mInterface is non-null, message must be non-null too.
		if (mInterface != null) {
			if (message.beanType != null) {
				
				// A null result is treated as a parse failure: errors is set, uiFailure is posted,
				// and uiFinish follows.
				final Object bean = OFJsonUtil.getObjectFromJson(results, message.beanType);// 解析json
				if (bean == null) {
					Log.e(TAG, "change json to bean error !!!!");
					message.errors = "change json to bean error";
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mInterface.uiFailure(message);
						}
					});
				} else {
					// processBeanSuccess is posted before uiSuccess or uiError. Both go to the
					// same main-thread queue, so it runs first.
					if (netProcessor != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								netProcessor.processBeanSuccess(bean);
							}
						});
					}
					// The cast requires beanType to be an OFBaseBean type. A result of 0 means
					// success and any other value goes to uiError.
					message.responsebean = (OFBaseBean) bean;
					if (message.responsebean.result == 0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mInterface.uiSuccess(message);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mInterface.uiError(message);
							}
						});
					}
				}
			} else {
				// Without a bean type, both the unpacked result and the raw text are stored for
				// the callback.
				message.rjson = ResultJsonHelp.unpackResult(results);
				message.results = results;
				if (message.rjson.result == 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mInterface.uiSuccess(message);
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mInterface.uiError(message);
						}
					});
				}
			}
			
		}
		// Posted last, so on the main thread it runs after whichever outcome callback was queued
		// above.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mInterface != null) {
					mInterface.uiFinish(message);
				}
			}
		});
		
	}
	
	/**
	 * 用handle更新数据
	 * 
	 * @param errors
	 */
	private void handFailure(final String errors, final NetWorkHelpInterf mInterface, final OFNetMessage message) {
		// With no interface there is nothing to notify. The finish runnable below checks again and
		// does nothing.
		if (mInterface != null) {
			message.errors = errors;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mInterface.uiFailure(message);
				}
			});
			
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mInterface != null) {
					mInterface.uiFinish(message);
				}
			}
		});
		
	}
	
	public static String parseError(String errors) {
		// The connect-failed text always comes first, and the detail text is appended only for a
		// known key. For example, "OtherIOException" gives base plus other-exception text, while
		// an unknown key gives just the base.
		String errorMess = getResourceString(R.string.of_connect_failed);
		if (errors.equals("UnsupportedEncodingException")) {
			errorMess += getResourceString(R.string.of_unsupported_encoding);
		} else if (errors.equals("ClientProtocolException")) {
			errorMess += getResourceString(R.string.of_client_protocol);
		} else if (errors.equals("ConnectException")) {
			errorMess += getResourceString(R.string.of_connect_err);
		} else if (errors.equals("ConnectTimeoutException")) {
			errorMess += getResourceString(R.string.of_connect_timeout);
		} else if (errors.equals("SocketTimeoutException")) {
			errorMess += getResourceString(R.string.of_socket_timeout);
		} else if (errors.equals("UnknownHostException")) {
			errorMess += getResourceString(R.string.of_unknow_host);
		} else if (errors.equals("OtherIOException")) {
			errorMess += getResourceString(R.string.of_other_exception);
		}
		return errorMess;
	}
	
	/**
	 * Shared by all callers through the static field. Until setContext runs, getResourceString has
	 * no context to read from.
	 */
	private static Context mContext;
	
	public static String getResourceString(int resId) {
		return mContext.getString(resId);
	}
	
	public static void setContext(Context context) {
		mContext = context;
	}
	
	public void cancleAllResponse() {
		// Cancels every queued and running call. Those that then fail with the "Canceled" message
		// post no callbacks.
		client.dispatcher().cancelAll();
	}
	
	/**
	 * 判断该请求是不是UI线程
	 */
	public boolean isMainThread() {
		// True only when the calling thread is the one owned by the main looper.
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
}
