/*
 * Fetches a paged list for an hdid from the portal and wraps that server call in a cache fallback.
 * The try-cache method goes to the server only when the network is up and isReadDataCache is false
 * for the key; otherwise, or after an AppException, it reads the object cached under the same key.
 */
package com.pelvodex.mobile.mgr;

import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.model.DatanModel;

import org.json.JSONObject;

public class DatanMgr extends BaseMgr {
	
	   private static final String FXMD_URL = "http://www.activity-portal.example/jikou.aspx?scm_dopost=scm_exhibition_fxmd";
	    
	    DatanModel zbfModel;
	    public DatanMgr(AppContext appContext) {
			super(appContext);
		}
	    
	    /**
	     * A null from the server method is returned as is; only an AppException with nothing
	     * cached is rethrown, and an empty cache on the non-network path gives a new empty model.
	     */
	    public DatanModel getFxmdListTryCache(String hdid,int page,String CACHE_KEY) throws AppException {
			DatanModel list = null;
			if (getAppContext().isNetworkConnected() && !getAppContext().isReadDataCache(CACHE_KEY)) {
				try {
					list = getFXMDListFromServer(hdid, page);
				} catch (AppException e) {
					list = (DatanModel) getAppContext().readObject(CACHE_KEY);
					if (list == null)
						throw e;
				}
			} else {
				list = (DatanModel)getAppContext().readObject(CACHE_KEY);
				if (list == null)
					list = new DatanModel();
			}
			return list;
		}
	    
	    public DatanModel getFXMDListFromServer(String hdid,int page) throws AppException {
	    	DatanModel model = null;
	    	JSONObject qhdJson=null;
            try{
            	 // With hdid "7" and page 2 the query ends "&SessionID=24&hdid=7&page=2".
            	 String url=FXMD_URL+"&SessionID=24&hdid="+hdid+"&page="+page;

            	 String qhdBody = ApiClient._post(getAppContext(), url,null,null);
            	 qhdJson=new JSONObject(qhdBody);
            	 
            	 model = new DatanModel();
            	 model.fromJsonObj2Model(qhdJson,"data");
            }catch(Exception e){
            	e.printStackTrace();
            	// AppException is rethrown so the caller can fall back to the cache; other
            	// failures, such as a body that is not JSON, give null.
            	if (e instanceof AppException)
            		throw (AppException) e;
            	model=null;
            }
            return model;
		}
	    
	    
}
