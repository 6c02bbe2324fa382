/*
 * Uploads local files as a multipart "file" field with the stored cookie header, using loopj's
 * AsyncHttpClient, and reports results through Toasts on the given Context. uploadFile and
 * uploadFileWithCallback send one file; uploadFiles sends a list strictly one after another,
 * starting each upload from the previous one's success or failure callback and collecting parsed
 * results in a map keyed by index. When the chain passes the last index it dismisses the dialog
 * set by setProgressDialog, shows an alert and calls MultiFileUploadComplete.
 */
package com.pelvodex.mobile.common.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.ResultDataModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;

public class FileUploadTool {
	
	private Context         context;
	
	/**
	 * Dismissed by uploadFiles once the whole list is done; set through setProgressDialog before
	 * uploadFiles runs.
	 */
	private ProgressDialog  processDialog;
	
	public FileUploadTool( Context context ){
		this.context = context;
	}
	
	/**
	 * 设置需要绑定到的进度对话框，更新时候使用
	 * 
	 * @param processDialog
	 */
	public void setProgressDialog( ProgressDialog processDialog ){
		this.processDialog = processDialog;
	}
	
	/**
	 * 提供包含上传方法
	 * @param path
	 * @param url
	 * @param callback
	 * @throws Exception
	 */
	public void uploadFileWithCallback( String path, String url, AsyncHttpResponseHandler callback ) throws Exception{
		File file = new File( path );
		// A missing or zero-length file sends no request and the given callback is never called;
		// only a Toast reports it.
		if( file.exists() && file.length() > 0){
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Cookie", AppContext.getInstance().getProperty( "cookie" ));
			RequestParams params = new RequestParams();
			params.put("file", file);
			client.post( url, params, callback );
		}
		else{
			Toast.makeText( context, "文件不存在", Toast.LENGTH_LONG ).show();
		}
	}

	/**
	 * 上传文件
	 * @param path
	 * @throws Exception
	 */
	public void uploadFile( String path, String url ) throws Exception{
		File file = new File( path );
		if( file.exists() && file.length() > 0){
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Cookie", AppContext.getInstance().getProperty( "cookie" ));
			RequestParams params = new RequestParams();
			params.put("file", file);
			client.post( url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						String s = new String(responseBody, "UTF-8");
						Toast.makeText( context, s, Toast.LENGTH_LONG ).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
			    public void onProgress( int bytesWritten, int totalSize) {
			        super.onProgress( bytesWritten, totalSize);
			        // progress is a percentage: 512 of 2048 bytes gives 0.25 * 100 = 25.
			        int progress = (int)(bytesWritten * 1.0 / totalSize * 100);
			        Log.e( "上传 Progress>>>>>", bytesWritten + " / " + totalSize);
			    }

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText( context, "上传失败", Toast.LENGTH_LONG ).show();
				}

				public void onRetry(int retryNo) {
				}
			});
		}
		else{
			Toast.makeText( context, "文件不存在", Toast.LENGTH_LONG ).show();
		}
	}
	
	/**
	 * 批量上传文件
	 * @param paths
	 * @param completeCallback
	 */
	public void uploadFiles( final String[] paths, final String url, final Map<Integer,ResultDataModel> rdmMap, final int index, MultiFileUploadComplete completeCallback ) throws Exception{
		// Start with index 0 and an empty map. With paths {"a", "", "b"}: a uploads, its callback
		// calls index 1, the empty path recurses straight to 2, b uploads, and its callback
		// reaches 3 >= 3, which finishes the chain; the map then holds keys 0 and 2 only, as
		// skipped paths get no entry.
		if( index >= paths.length ) {
			// 完成上传
			UIHelper.cancleProcessDialog(processDialog);
			UIHelper.alert( context, "提示", "所有图片上传完成!");
			completeCallback.onComplete(rdmMap);
		}
		else {
			final String path = paths[ index ];
			// A null or empty path, or a missing file, is skipped and the next path is uploaded.
			if( path != null && !"".equals( path ) ) {
				File file = new File( path );
				if( file.exists() && file.length() > 0){
					AsyncHttpClient client = new AsyncHttpClient();
					// Timeout is 1000 * 60 = 60000 milliseconds per request.
					client.setTimeout(1000 * 60);
					client.addHeader("Cookie", AppContext.getInstance().getProperty( "cookie" ));
					RequestParams params = new RequestParams();
					params.put("file", file);
					client.post( url, params, new AsyncHttpResponseHandler(){
		
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String s = new String(responseBody, "UTF-8");
								ResultDataModel rdm = GSONTool.toResultDataModel( s );
								// A parsed success is stored under its index; an error result or
								// an encoding exception stores null, so the map tells the caller
								// which uploads to ignore.
								if( rdm.isSuccess() ) {
									rdmMap.put(index, rdm);
								}
								else {
									rdmMap.put( index, null );
									Toast.makeText( context, "第" + (index + 1) + "张图片上传出错!" + "[" + rdm.getErrorMsg() + "]", Toast.LENGTH_LONG ).show();
								}
							} catch (UnsupportedEncodingException e) {
								rdmMap.put( index, null );
								Toast.makeText( context, "第" + (index + 1) + "张图片上传出错!", Toast.LENGTH_LONG ).show();
								e.printStackTrace();
							}
							// The next upload starts only after this one answers; if that call
							// throws, the index after it is tried instead, so the path that failed
							// to start gets no map entry.
							int i = index + 1;
							try {
								uploadFiles( paths, url, rdmMap, i, completeCallback );
							} catch (Throwable t) {
								i += 1;
								try {
									uploadFiles( paths, url, rdmMap, i, completeCallback );
								} catch (Throwable t2) {
									t2.printStackTrace();
								}
								t.printStackTrace();
							}
						}
		
						@Override
					    public void onProgress( int bytesWritten, int totalSize) {
					        super.onProgress( bytesWritten, totalSize);
					        int progress = (int)(bytesWritten * 1.0 / totalSize * 100);
					    }
		
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A transport failure also stores null for this index, then continues
							// the chain the same way as onSuccess.
							rdmMap.put( index, null );
							Toast.makeText( context, "上传失败!" + "[" + error.getMessage() + "]", Toast.LENGTH_LONG ).show();
							int i = index + 1;
							try {
								uploadFiles( paths, url, rdmMap, i, completeCallback);
							} catch (Throwable t) {
								i += 1;
								try {
									uploadFiles( paths, url, rdmMap, i, completeCallback );
								} catch (Throwable t2) {
									t2.printStackTrace();
								}
								t.printStackTrace();
							}
						}
		
						public void onRetry(int retryNo) {
						}
					});
				}
				else{
					Toast.makeText( context, "文件不存在", Toast.LENGTH_LONG ).show();
					// Missing files are skipped synchronously, so a run of them recurses on this
					// thread without waiting for any callback.
					uploadFiles( paths, url, rdmMap, index + 1, completeCallback );
				}
			}
			else {
				uploadFiles( paths, url, rdmMap, index + 1, completeCallback );
			}
		}
	}
	
	public interface MultiFileUploadComplete {
		
		public void onComplete( Map<Integer,ResultDataModel> rdmMap );
		
	}

}
