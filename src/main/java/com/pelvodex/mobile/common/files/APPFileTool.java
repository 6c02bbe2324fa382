/*
 * Downloads remote resources on a shared pool of five threads into the app's external cache
 * directory or any given path, and fetches images as Bitmaps. syncDownloadFile2Cache picks the
 * target name, returns the full path at once and leaves the copy to url2File on the pool, so the
 * file may be missing or partial when the caller first reads it. getHttpBitmap and url2File block
 * the calling thread and report failure to the caller only as null or false.
 */
package com.pelvodex.mobile.common.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvodex.mobile.mgr.AppContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class APPFileTool {
	
	private static APPFileTool instance;
	
	/**
	 * Lazily creates the single instance; synchronized so two first callers cannot each build one,
	 * and with it a second thread pool.
	 */
	public static synchronized APPFileTool getInstance(){
		if( instance == null ) {
			instance = new APPFileTool();
		}
		return instance;
	}
	
	/**
	 * 从网络地址下载文件保存到APP的Cache磁盘目录
	 * @param urlStr 网络地址
	 * @param willSaveCacheFileName 要保存的目标文件名称,此名称为一个真名+后缀而非仅仅后缀
	 * @return 返回保存之后目标的完整文件路径,如果网络地址为空,则返回空字符串
	 */
	public String syncDownloadFile2Cache(String urlStr, String willSaveCacheFileName){
		String cachePath = "";
		if( urlStr == null || "".equals( urlStr ) ) {
			return cachePath;
		}
		if( willSaveCacheFileName == null || "".equals( willSaveCacheFileName ) ) {
			if( urlStr.endsWith("/") ) {
				urlStr = urlStr.substring( 0, urlStr.length() - 1 );
			}
			willSaveCacheFileName = urlStr.substring( urlStr.lastIndexOf("/") + 1 );
		}
		if( willSaveCacheFileName == null || "".equals( willSaveCacheFileName ) ) {
			willSaveCacheFileName = UUID.randomUUID().toString();
		}
		final File cacheFile = new File(AppContext.getInstance().getExternalCacheDir(), willSaveCacheFileName);
		cachePath = cacheFile.getAbsolutePath();
		// urlStr is reassigned above, so the anonymous class cannot capture it directly; init
		// copies both values into fields and returns the Runnable itself for execute.
		mThreadPool.execute( new Runnable() {
			private String urlStr = null;
			private String cachePath = null;
			
			public Runnable init( String urlStr, String cachePath ){
				this.urlStr = urlStr;
				this.cachePath = cachePath;
				return this;
			}

			@Override
			public void run() {
				url2File( this.urlStr, this.cachePath );
			}
			
		}.init( urlStr, cachePath ) );
		return cachePath;
	}
	
	/**
	 * 通过URL获取远程图片
	 */
	public Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			// A connect timeout of 0 means wait without limit, so an unresponsive host keeps the
			// calling thread blocked here.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode; that null, like a malformed URL
			// or an IOException, is what the caller gets back.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if( conn != null ) {
				conn.disconnect();
			}
			if( is != null ) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 从网络上下载资源到本地文件
	 * @param urlStr 网络资源地址
	 * @param destFilePath 本地保存路径
	 */
	public boolean url2File(String urlStr, String destFilePath) {
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		HttpURLConnection httpUrl = null;
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			URL url = new URL(urlStr);
			httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.connect();
			bis = new BufferedInputStream(httpUrl.getInputStream());
			File destFile = new File(destFilePath);
			// Parent directories are created before the file; an existing file is reused, and the
			// FileOutputStream below truncates it before writing.
			if (!destFile.exists()) {
				if (!destFile.getParentFile().exists()) {
					destFile.getParentFile().mkdirs();
				}
				destFile.createNewFile();
			}
			fos = new FileOutputStream(destFilePath);
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			return true;
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		} finally {
			if( fos != null ) {
				try {
					fos.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			if( bis != null ) {
				try {
					bis.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			if( httpUrl != null ) {
				httpUrl.disconnect();
			}
		}
	}
	
	private static int BUFFER_SIZE = 8096;
	
	/**
	 * 获取APP的Cache目录
	 */
	public static File getCacheDir(){
		return AppContext.getInstance().getExternalCacheDir();
	}
	
	private ExecutorService mThreadPool;
	
	private APPFileTool(){
		mThreadPool = Executors.newFixedThreadPool(5);
	}

}
