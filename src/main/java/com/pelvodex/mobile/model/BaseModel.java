/*
 * Common base for the JSON-backed models. The string constructor parses text into jsonObj, leaving
 * it null when the text is not valid JSON, and subclasses read jsonObj afterwards. writeToParcel
 * writes nothing, and getListViewItemText returns an empty string unless a subclass overrides it.
 */
package com.pelvodex.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel implements Parcelable, Serializable {
	public JSONObject jsonObj = null;

	public BaseModel(){}
	
	public BaseModel(String jsonString) {
		try {
			jsonObj = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObj = null;
		}
	}
	
	public String getListViewItemText() {
		return "";
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

	public BaseModel getModel(){
		return this;
	}
}
