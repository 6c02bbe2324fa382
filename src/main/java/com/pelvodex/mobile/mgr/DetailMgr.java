/*
 * Loads activity detail and joining conditions from the portal by id and builds the activity page
 * URL. getQhqListTryCache chooses between getDetailFromServer and the object cached under the key,
 * and also falls back to the cache when the server result is null or an AppException occurs.
 * getDetailJoinConditionFromServer returns a map of parsed conditions with a parseSuccess flag
 * and, on failure, an error message, instead of throwing.
 */
package com.pelvodex.mobile.mgr;

import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.model.ActivityDetailModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class DetailMgr extends BaseMgr {
    private String DETAIL_URL = "http://www.activity-portal.example/jikou.aspx?scm_dopost=GetInteractionPicList&interaction_id=";
    private String DETAIL_JOIN_CONDITION_URL = "http://www.activity-portal.example/jikou.aspx?scm_dopost=GetCytj&action_id=";
    
    ActivityDetailModel contentModel;
    public DetailMgr(AppContext appContext) {
		super(appContext);
	}
    
    /**
     * On the non-network path an empty cache yields a new empty model, while a null server result
     * with nothing cached returns null.
     */
    public ActivityDetailModel getQhqListTryCache(int exhibition_id, String KEY) throws AppException {
		ActivityDetailModel list = null;
		if (getAppContext().isNetworkConnected() && !getAppContext().isReadDataCache(KEY)) {
			try {
				list = getDetailFromServer(exhibition_id);
				if (list == null)
					list = (ActivityDetailModel) getAppContext().readObject(KEY);
			} catch (AppException e) {
				list = (ActivityDetailModel) getAppContext().readObject(KEY);
				if (list == null)
					throw e;
			}
		} else {
			list = (ActivityDetailModel)getAppContext().readObject(KEY);
			if (list == null)
				list = new ActivityDetailModel();
		}
		return list;
	}
    
    /**
     * Exceptions thrown while fetching or parsing are caught and turned into null, which is why
     * the caller checks for null as well as catching AppException.
     */
    public ActivityDetailModel getDetailFromServer(int exhibition_id) throws AppException {
    	ActivityDetailModel model = null;
        try{
        	 String url=DETAIL_URL+exhibition_id;
        	 String body = ApiClient.http_get(getAppContext(), url);
        	 JSONObject jsonQhd = new JSONObject(body);
        	 model = new ActivityDetailModel();
        	 model.fromJsonObj2Model(jsonQhd,"data");
        }catch(Exception e){
        	e.printStackTrace();
        	model=null;
        }
        return model;
	}
    
	/**
	 * Only the first element of the "data" array is read. Each field is parsed in its own try
	 * block so one bad field does not stop the rest, and parseErrorMsg collects one message per
	 * failure, joined with commas.
	 */
	public HashMap<String,Object> getDetailJoinConditionFromServer(int activityId) throws AppException{
		HashMap<String,Object> jcMap = new HashMap<String,Object>();
		 try{
        	 String url=DETAIL_JOIN_CONDITION_URL+activityId;
        	 String body = ApiClient.http_get(getAppContext(), url);
        	 JSONObject json = new JSONObject(body);
        	 JSONObject jc = json.getJSONArray("data").getJSONObject(0);
        	 // For example, a blank min_age and a missing Cysex leave parseSuccess false and
        	 // parseErrorMsg as the min_age message followed by the Cysex message after a comma;
        	 // if only max_age fails, the message starts with a comma.
        	 boolean parseSucess = true;
        	 String parseErrorMsg = "";
        	 try {
        		 // The age is stored as an Integer, so "18" becomes 18, while "" or "18.5" throws
        		 // NumberFormatException and records an error.
        		 jcMap.put("min_age", Integer.parseInt(jc.getString("min_age")));
        	 }catch(Exception e) {
        		 parseErrorMsg = "最小参与年龄解析错误";
        		 parseSucess = false;
        	 }
        	 try {
        		 jcMap.put("max_age", Integer.parseInt(jc.getString("max_age")));
        	 }catch(Exception e) {
        		 parseErrorMsg += ",最大参与年龄解析错误";
        		 parseSucess = false;
        	 }
        	 try {
        		 // The raw string is stored before splitting, and the set drops duplicates:
        		 // "a,b,a" gives {a, b}.
        		 jcMap.put("Cysq", jc.getString("Cysq"));
        		 Set<String> cysqStringSet = new HashSet<String>();
        		 String[] cysqStringArr = jc.getString("Cysq").toString().split(",");
        		 for(String cysqString : cysqStringArr) {
        			 cysqStringSet.add(cysqString);
        		 }
            	 jcMap.put("Cysq_parse", cysqStringSet);
        	 }catch(Exception e) {
        		 parseErrorMsg += ",参与商圈解析错误";
        		 parseSucess = false;	 
        	 }
        	 try {
        		 jcMap.put("Cysex", jc.getString("Cysex"));
        	 }catch(Exception e) {
        		 parseErrorMsg += ",参与性别解析错误";
        		 parseSucess = false;	 
        	 }
        	 try {
        		 jcMap.put("Cyzw", jc.getString("Cyzw"));
        		 Set<String> cyzwStringSet = new HashSet<String>();
        		 // Split on the ideographic comma "、", not the ASCII comma used for Cysq.
        		 String[] cyzwStringArr = jc.getString("Cyzw").toString().split("、");
        		 for(String cyzwString : cyzwStringArr) {
        			 cyzwStringSet.add(cyzwString);
        		 }
            	 jcMap.put("Cyzw_parse", cyzwStringSet);
        	 }catch(Exception e) {
        		 parseErrorMsg += ",参与职业解析错误";
        		 parseSucess = false;	 
        	 }
        	 if(parseSucess) {
        		 jcMap.put("parseSuccess", true);
        	 }else {
        		 jcMap.put("parseSuccess", false);
        		 jcMap.put("parseErrorMsg", parseErrorMsg);
        	 }
        }catch(Exception e){
        	jcMap.put("parseSuccess", false);
        	jcMap.put("parseErrorMsg", "参与条件数据解析异常！");
        	e.printStackTrace();
        }
		return jcMap;
	}
	 /**
	  * Needs no network call; the id is appended as given, so "12" gives a URL ending "?Id=12".
	  */
	 public String getUrl(String exhibition_id) {
	    	return "http://www.activity-portal.example/ActivityViewPage.aspx?Id="+exhibition_id;
	    }
}
