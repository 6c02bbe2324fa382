package com.pelvodex.mobile.mgr;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The application: network state, the object cache in the app's files and the app properties
 * (e.g. "cookie", the session cookie of ApiClient).
 */
public class AppContext extends Application {

	/** a cached file older than this is read only when the network is down */
	private static final long CACHE_TIME = 60 * 60 * 1000L;

	private static AppContext instance;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/** true when the cached file exists and is still fresh */
	public boolean isReadDataCache(String cachefile) {
		File data = getFileStreamPath(cachefile);
		return data.exists() && System.currentTimeMillis() - data.lastModified() < CACHE_TIME;
	}

	public boolean saveObject(Serializable ser, String file) {
		try (ObjectOutputStream oos = new ObjectOutputStream(openFileOutput(file, MODE_PRIVATE))) {
			oos.writeObject(ser);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public Serializable readObject(String file) {
		if (!getFileStreamPath(file).exists()) {
			return null;
		}
		try (ObjectInputStream ois = new ObjectInputStream(openFileInput(file))) {
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			// an unreadable cache file is dropped
			getFileStreamPath(file).delete();
			return null;
		}
	}

	/**
	 * Deletes the cache file, or with byPrefix every cache file whose name starts with name;
	 * true when a file was deleted.
	 */
	public boolean deleteObject(String name, boolean byPrefix) {
		if (!byPrefix) {
			return deleteFile(name);
		}
		boolean deleted = false;
		for (String f : fileList()) {
			if (f.startsWith(name)) {
				deleted |= deleteFile(f);
			}
		}
		return deleted;
	}

	private SharedPreferences properties() {
		return getSharedPreferences("app_properties", MODE_PRIVATE);
	}

	public String getProperty(String key) {
		return properties().getString(key, null);
	}

	public void setProperty(String key, String value) {
		properties().edit().putString(key, value).commit();
	}

	public boolean isInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
