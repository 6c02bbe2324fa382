/*
 * Wraps the app's JSON API calls in a result model and delivers them to UI callbacks. getRequest
 * and postRequest run on the calling thread, check connectivity, call ApiClient and parse the body
 * with GSONTool; getRequest can also serve and store cached bodies keyed by an MD5 of the URL. The
 * sync methods run those calls on a five-thread pool and post the outcome through a Handler bound
 * to the main looper, so callback methods always run on the UI thread, usually beforeRequest first
 * and then one of success, noData or failure.
 */
package com.pelvodex.mobile.common.http;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonArray;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.MD5Util;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.ResultDataModel;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.NameValuePair;

public class APPHttpRequest {
	
	/**
	 * Callback set for the async methods; every method is invoked on the main thread by the
	 * Handler from createHandler.
	 */
	public interface APPHttpRequestCallback {
		
		public void beforeRequest();
		
		public void success( ResultDataModel rdm);
		
		public void failure( ResultDataModel rdm );
		
		public void noData( ResultDataModel rdm );
		
		public void networkNotConnected();
		
	}
	
	/**
	 * Codes carried in Message.what from the worker thread to createHandler's Handler; only their
	 * distinctness matters.
	 */
	private final static int HANDLER_MSG_APP_HTTP_REQUEST_BEFORE      = 13;
	private final static int HANDLER_MSG_APP_HTTP_REQUEST_SUCCESS     = 10;
	private final static int HANDLER_MSG_APP_HTTP_REQUEST_NO_DATA     = 12;
	private final static int HANDLER_MSG_APP_HTTP_REQUEST_ERROR       = 11;
	private final static int HANDLER_MSG_APP_HTTP_REQUEST_NetworkNotConnected = -1;
	
	private static APPHttpRequest instance;
	
	/**
	 * Returns one shared object; newInstance below builds separate ones, each with its own pool of
	 * five threads.
	 */
	public static APPHttpRequest getInstance(){
		if( instance == null ) {
			instance = new APPHttpRequest();
		}
		return instance;
	}
	
	/**
	 * 创建一个APP请求的实例
	 */
	public APPHttpRequest newInstance(){
		return new APPHttpRequest();
	}
	
	private ExecutorService mThreadPool;
	
	private APPHttpRequest(){
		mThreadPool = Executors.newFixedThreadPool(5);
	}
	
	private Handler createHandler( final APPHttpRequestCallback callback ){
		// Bound to the main looper so handleMessage runs on the UI thread even though messages are
		// sent from pool threads; a what value not listed below is ignored, and for the before and
		// not-connected codes msg.obj is null.
		Handler localHandler = new Handler( AppContext.getInstance().getMainLooper() ){
			@Override
			public void handleMessage(Message msg) {
				ResultDataModel rdm = (ResultDataModel)msg.obj;
				switch( msg.what ){
				case HANDLER_MSG_APP_HTTP_REQUEST_NetworkNotConnected:
					callback.networkNotConnected();
					break;
				case HANDLER_MSG_APP_HTTP_REQUEST_SUCCESS:
					callback.success(rdm);
					break;
				case HANDLER_MSG_APP_HTTP_REQUEST_BEFORE:
					callback.beforeRequest();
					break;
				case HANDLER_MSG_APP_HTTP_REQUEST_NO_DATA:
					callback.noData(rdm);
					break;
				case HANDLER_MSG_APP_HTTP_REQUEST_ERROR:
					callback.failure(rdm);
					break;
				}
			}
		};
		return localHandler;
	}
	
	public ResultDataModel getRequest( String url, boolean useCache, String cacheFilePrefix ) {
		// The cache key is the optional prefix followed by the MD5 of the full URL, so the same
		// URL under different prefixes is cached separately.
		String md5Url = MD5Util.md5(url);
		String cachedFileName = md5Url;
		if( cacheFilePrefix != null && !"".equals( cacheFilePrefix ) ){
			cachedFileName = cacheFilePrefix + md5Url;
		}
		// The cache is read when asked for or when offline; a hit comes back as a fresh success
		// model marked isCachedData that carries only the data of the stored body, not its
		// original code or message.
		if( useCache || !AppContext.getInstance().isNetworkConnected() ){
			CacheModel cacheModel = (CacheModel)AppContext.getInstance().readObject(cachedFileName);
			if( cacheModel != null ) {
				ResultDataModel cachedRdm = GSONTool.toResultDataModel(cacheModel.cachedData.toString());
				ResultDataModel rdm = new ResultDataModel();
				rdm.isCachedData = true;
				rdm.errorMsg     = "使用缓存数据成功!";
				rdm.errorCode    = GlobalConstants.JSON_VALUE_ERROR_CODE_SUCCESS;
				rdm.data         = cachedRdm.data;
				return rdm;
			}
			else {
				// Offline with no entry ends here; online with no entry falls through to the
				// network request below.
				if( !AppContext.getInstance().isNetworkConnected() ) {
					// 没有网络也没有缓存数据，UI表现为缓存读取失败
					ResultDataModel rdm_error = new ResultDataModel();
					rdm_error.isCachedData = true;
					rdm_error.errorMsg     = "没有网络且没有缓存数据!";
					rdm_error.errorCode    = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;
					rdm_error.data         = null;
					return rdm_error;
				}
			}
		}
		// Every offline path above has already returned, so this is reached offline only if
		// connectivity changed between the two queries.
		if( !AppContext.getInstance().isNetworkConnected() ) {
			// 如果没有网络，则直接设置数据为null返回，以方便UI显示提示为缓存或网络失败
			ResultDataModel rdm_error = new ResultDataModel();
			rdm_error.isCachedData = true;
			rdm_error.errorMsg  = "没有网络!";
			rdm_error.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;
			rdm_error.data      = null;
			return rdm_error;
		}
		try{
			ResultDataModel rdm;
			String body = ApiClient.http_get( AppContext.getInstance(), url );
			rdm = GSONTool.toResultDataModel( body );
			// Only successful responses with non-null data, and for arrays at least one element,
			// are stored, so cache hits from this method never replay null data or an empty array.
			if( useCache ) {
				if( rdm.isSuccess() ) {
					if( rdm.data == null || ((rdm.data instanceof JsonArray) && ((JsonArray)rdm.data).size() < 1) ){
						// 如果是空数据，不要进行缓存本次结果
						System.out.println("空数据，不进行缓存");
					}
					else {
						CacheModel cacheModel = new CacheModel();
						// The entry holds the raw body string, re-parsed on each hit, and a
						// duration of 24*60*60 = 86400.
						cacheModel.cachedDuration = 24 * 60 * 60;
						cacheModel.cachedData = body;
						AppContext.getInstance().saveObject( cacheModel, cachedFileName );
					}
				}
			}
			return rdm;
		}
		catch( Throwable t ){
			t.printStackTrace();
			ResultDataModel rdm_error = new ResultDataModel();
			rdm_error.errorCode   = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;
			rdm_error.errorMsg    = "网络请求错误!" + "[" + t.getMessage() + "]";
			return rdm_error;
		}
	}
	
	
	
	/**
	 * 异步路由GET请求API
	 * @param url
	 * @param useCache
	 * @param cacheFilePrefix
	 * @param checkNetwork
	 * @param callback
	 */
	public void syncGETRequest( final String url, final boolean useCache, final String cacheFilePrefix, final boolean checkNetwork, final APPHttpRequestCallback callback ){
		try {
			final Handler localHandler = createHandler(callback); 
			mThreadPool.execute(new Runnable(){
				@Override
				public void run() {
					ResultDataModel rdm = null;
					Message msg = new Message();
					try {
						// With checkNetwork set and no connection, the callback hears
						// networkNotConnected first; with useCache it then carries on so
						// getRequest can answer from the cache or with its offline failure.
						if( checkNetwork && !AppContext.getInstance().isNetworkConnected() ) {
							msg.what = APPHttpRequest.HANDLER_MSG_APP_HTTP_REQUEST_NetworkNotConnected;
							localHandler.sendMessage(msg);
							if( !useCache ) {
								return;
							}
							// the cached answer goes out in a fresh Message; a sent one may not be reused
							msg = new Message();
						}
						localHandler.sendEmptyMessage(HANDLER_MSG_APP_HTTP_REQUEST_BEFORE);
						rdm = getRequest(url, useCache, cacheFilePrefix);
						// The order decides the callback: error wins over empty, empty over
						// success, and a model matching none of the three gets nothing beyond
						// beforeRequest.
						if (rdm.isError()) {
							msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
							msg.obj  = rdm;
							localHandler.sendMessage(msg);
						}
						else if( rdm.isEmpty() ) {
							msg.what = HANDLER_MSG_APP_HTTP_REQUEST_NO_DATA;
							msg.obj  = rdm;
							localHandler.sendMessage(msg);
						}
						else if( rdm.isSuccess() ) {
							msg.what = HANDLER_MSG_APP_HTTP_REQUEST_SUCCESS;
							msg.obj  = rdm;
							localHandler.sendMessage(msg);
						}
					} catch (Throwable t) {
						t.printStackTrace();
						// rdm is null when the throw came before getRequest returned, so a failure
						// model is built from the exception message; otherwise msg is sent as it
						// was last filled.
						if (rdm == null) {
							rdm = new ResultDataModel();
							rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;
							rdm.errorMsg  = t.getMessage();
							msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
							msg.obj  = rdm;
						}
						localHandler.sendMessage(msg);
					}
				}
			});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * 直接通过一个POST方式请求JSON数据的接口
	 * @param url
	 * @param parameters
	 * @param files         不需要请传null
	 */
	public ResultDataModel postRequest( String url, NameValuePair[] parameters, Map<String,File> files ) {
		// Unlike getRequest there is no cache here: offline returns a failure model at once, with
		// data null and isCachedData set like the GET offline results.
		if( !AppContext.getInstance().isNetworkConnected() ) {
			// 如果没有网络，则直接设置数据为null返回，以方便UI显示提示为缓存或网络失败
			ResultDataModel rdm_error = new ResultDataModel();
			rdm_error.isCachedData = true;
			rdm_error.errorMsg  = "没有网络!";
			rdm_error.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;
			rdm_error.data      = null;
			return rdm_error;
		}
		// Transport and parse errors become a failure model carrying the exception text, as in
		// getRequest.
		try{
			ResultDataModel rdm;
			String body = ApiClient._post( AppContext.getInstance(), url, parameters, files );
			rdm = GSONTool.toResultDataModel( body );
			return rdm;
		}
		catch( Throwable t ){
			t.printStackTrace();
			ResultDataModel rdm_error = new ResultDataModel();
			rdm_error.errorCode   = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;
			rdm_error.errorMsg    = "网络请求错误!" + "[" + t.getMessage() + "]";
			return rdm_error;
		}
	}
	
	/**
	 * 异步路由POST请求API
	 * @param url
	 * @param parameters
	 * @param files
	 * @param checkNetwork
	 * @param callback
	 */
	public void syncPOSTRequest( final String url, final NameValuePair[] parameters, final Map<String,File> files, final boolean checkNetwork, final APPHttpRequestCallback callback ){
		try {
			final Handler localHandler = createHandler(callback); 
			mThreadPool.execute(new Runnable(){
				@Override
				public void run() {
					ResultDataModel rdm = null;
					Message msg = new Message();
					try {
						// Offline with checkNetwork set, only networkNotConnected is delivered: no
						// beforeRequest and no request, since the POST path has no cache to fall
						// back on.
						if( checkNetwork && !AppContext.getInstance().isNetworkConnected() ) {
							msg.what = APPHttpRequest.HANDLER_MSG_APP_HTTP_REQUEST_NetworkNotConnected;
							localHandler.sendMessage(msg);
						}
						else {
							localHandler.sendEmptyMessage(HANDLER_MSG_APP_HTTP_REQUEST_BEFORE);
							rdm = postRequest(url, parameters, files);
							// Same ordering as the GET path: error, then empty, then success.
							if (rdm.isError()) {
								msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
								msg.obj  = rdm;
								localHandler.sendMessage(msg);
							}
							else if( rdm.isEmpty() ) {
								msg.what = HANDLER_MSG_APP_HTTP_REQUEST_NO_DATA;
								msg.obj  = rdm;
								localHandler.sendMessage(msg);
							}
							else if( rdm.isSuccess() ) {
								msg.what = HANDLER_MSG_APP_HTTP_REQUEST_SUCCESS;
								msg.obj  = rdm;
								localHandler.sendMessage(msg);
							}
						}
					} catch (Throwable t) {
						t.printStackTrace();
						if (rdm == null) {
							rdm = new ResultDataModel();
							rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;
							rdm.errorMsg  = t.getMessage();
							msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
							msg.obj  = rdm;
						}
						localHandler.sendMessage(msg);
					}
				}
			});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Both pass their argument straight to AppContext.deleteObject and differ only in the boolean
	 * flag.
	 */
	public Boolean deleteCache( String url ){
		return AppContext.getInstance().deleteObject(url, false);
	}
	
	public Boolean deleteAllCache( String prefix ){
		return AppContext.getInstance().deleteObject(prefix, true);
	}

}
