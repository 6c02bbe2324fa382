/*
 * Fetches a filtered, paged activity list and the two lists read from QYXX_URL and HDFL_URL. Each
 * public try-cache method follows the same rule: ask the server when the network is up and
 * isReadDataCache is false for the key, fall back to the object cached under that key on
 * AppException, and rethrow only if nothing is cached; on the non-network path with an empty cache
 * it returns a new empty model. The server methods return null on any failure that is not an
 * AppException.
 */
package com.pelvodex.mobile.mgr;

import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.model.HdflModel;
import com.pelvodex.mobile.model.MainListModel;
import com.pelvodex.mobile.model.QyxxModel;

import java.util.List;

import org.json.JSONObject;

public class FjjMgr extends BaseMgr {
	   private static final String FJJ_URL = "http://www.activity-portal.example/jikou.aspx?scm_dopost=scm_exhibition_hdcx&scm_type=1";
	   private static final String QYXX_URL = "http://www.activity-portal.example/jikou.aspx?scm_dopost=scm_exhibition_qyxx";
	   private static final String HDFL_URL = "http://www.activity-portal.example/jikou.aspx?scm_dopost=scm_exhibition_class";
	    
	    MainListModel fjjListModel;
	    List<QyxxModel> qyxxList;
	   
	    
	    public FjjMgr(AppContext appContext) {
			super(appContext);
		}
	    
	    /**
	     * A null from the server method is returned unchanged and does not trigger the cache
	     * fallback.
	     */
	    public MainListModel getFjjListTryCache(int page,int scm_sj,String scm_qy,String scm_fl,String CACHE_KEY) throws AppException {
			MainListModel list = null;
			if (getAppContext().isNetworkConnected() && !getAppContext().isReadDataCache(CACHE_KEY)) {
				try {
					list = getFjjListFromServer(page,scm_sj,scm_qy,scm_fl);
				} catch (AppException e) {
					list = (MainListModel) getAppContext().readObject(CACHE_KEY);
					if (list == null)
						throw e;
				}
			} else {
				list = (MainListModel)getAppContext().readObject(CACHE_KEY);
				if (list == null)
					list = new MainListModel();
			}
			return list;
		}
	    
	    public MainListModel getFjjListFromServer(int page,int scm_sj,String scm_qy,String scm_fl) throws AppException {
	    	MainListModel model = null;
	    	JSONObject qhdJson=null;
            try{
            	 // scm_sj and page are always sent, while a filter value of "0" leaves its
            	 // parameter out: page 1, scm_sj 3, scm_qy "0" and scm_fl "5" give a query ending
            	 // "&scm_sj=3&page=1&scm_fl=5".
            	 String url=FJJ_URL+"&scm_sj="+scm_sj+"&page="+page;
            	 	// A null scm_qy or scm_fl throws NullPointerException here, which the catch
            	 	// turns into a null model.
            	 	if(!scm_qy.equals("0")){
						url+="&scm_qy="+scm_qy;
					}
					if(!scm_fl.equals("0")){
						url+="&scm_fl="+scm_fl;
					}
            	 String qhdBody = ApiClient.http_get(getAppContext(), url);
            	 qhdJson=new JSONObject(qhdBody);
            	 model = new MainListModel();
            	 model.fromJsonObj2ModelList(qhdJson, "data");
            }catch(Exception e){
            	// AppException is rethrown before logging so the caller can use the cache; other
            	// failures are logged and give null.
            	if(e instanceof AppException) throw (AppException)e;
            	e.printStackTrace();
            	model=null;
            }
            return model;
		}
	    
	    /**
	     * A success-false reply gives null from the server method, which is returned as is rather
	     * than replaced by the cached copy.
	     */
	    public QyxxModel getQyxxTryCache(String CACHE_KEY) throws AppException {
	    	QyxxModel qyxxModel = null;
			if (getAppContext().isNetworkConnected() && !getAppContext().isReadDataCache(CACHE_KEY)) {
				try {
					qyxxModel = getQyxxFromServer();
				} catch (AppException e) {
					qyxxModel = (QyxxModel) getAppContext().readObject(CACHE_KEY);
					if (qyxxModel == null)
						throw e;
				}
			} else {
				qyxxModel = (QyxxModel)getAppContext().readObject(CACHE_KEY);
				if (qyxxModel == null)
					qyxxModel = new QyxxModel();
			}
			return qyxxModel;
	    }
	    private QyxxModel getQyxxFromServer() throws AppException {
	    	QyxxModel qyxxModel = null;
	    	JSONObject qyxxJson=null;
            try{
            	String qyxxBody = ApiClient.http_get(getAppContext(), QYXX_URL);
            	qyxxJson = new JSONObject(qyxxBody);
            	// A response whose "success" is false gives null, the same result as a reply
            	// that can't be read.
            	if(!qyxxJson.getBoolean("success")){
            		return null;
            	}else{
        			qyxxModel = new QyxxModel();
        			qyxxModel.fromJsonObj2ModelList(qyxxJson, "data");
        		}
            }catch(Exception e){
            	// Other failures give null without a stack trace being printed.
            	if(e instanceof AppException) throw (AppException)e;
            	qyxxModel=null;
            }
            return qyxxModel;
	    }
	    
	    
	    /**
	     * Same cache rule as the other try-cache methods, keyed by the caller's CACHE_KEY for the
	     * list from HDFL_URL.
	     */
	    public HdflModel getHdflTryCache(String CACHE_KEY) throws AppException {
	    	HdflModel hdflModel = null;
			if (getAppContext().isNetworkConnected() && !getAppContext().isReadDataCache(CACHE_KEY)) {
				try {
					hdflModel = getHdflFromServer();
				} catch (AppException e) {
					hdflModel = (HdflModel) getAppContext().readObject(CACHE_KEY);
					if (hdflModel == null)
						throw e;
				}
			} else {
				hdflModel = (HdflModel)getAppContext().readObject(CACHE_KEY);
				if (hdflModel == null)
					hdflModel = new HdflModel();
			}
			return hdflModel;
	    }
	    
	    private HdflModel getHdflFromServer() throws AppException {
	    	HdflModel hdflModel = null;
	    	JSONObject hdflJson=null;
            try{
            	String hdflBody = ApiClient.http_get(getAppContext(), HDFL_URL);
            	hdflJson = new JSONObject(hdflBody);
            	// A reply without a "success" key throws JSONException, caught below, so it also
            	// gives null.
            	if(!hdflJson.getBoolean("success")){
            		return null;
            	}else{
            		hdflModel = new HdflModel();
            		hdflModel.fromJsonObj2ModelList(hdflJson, "data");
        		}
            }catch(Exception e){
            	if(e instanceof AppException) throw (AppException)e;
            	e.printStackTrace();
            	hdflModel=null;
            }
            return hdflModel;
	    }
	    
	    
}
