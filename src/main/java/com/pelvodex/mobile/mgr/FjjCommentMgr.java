/*
 * Loads a page of comments for an hdid from the portal, with a cache fallback. The try-cache
 * method calls the server only when the network is up and isReadDataCache is false for the key; it
 * falls back to the cached object after an AppException and rethrows only when nothing is cached.
 */
package com.pelvodex.mobile.mgr;

import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.model.FjjCommentModel;

import org.json.JSONObject;

public class FjjCommentMgr extends BaseMgr {
	private static final String FJJ_COMMENT_LIST_URL = "http://www.activity-portal.example/jikou.aspx?scm_dopost=scm_exhibition_pllb";
	 
	    public FjjCommentMgr(AppContext appContext) {
			super(appContext);
		}
	    
	    /**
	     * On the non-network path a missing cache entry yields a new empty model rather than null,
	     * but a null server result is returned unchanged.
	     */
	    public FjjCommentModel getFjjCommentListTryCache(String hdid,int page,String CACHE_KEY) throws AppException {
			FjjCommentModel list = null;
			if (getAppContext().isNetworkConnected() && !getAppContext().isReadDataCache(CACHE_KEY)) {
				try {
					list = getFjjCommentListFromServer(hdid, page);
				} catch (AppException e) {
					list = (FjjCommentModel) getAppContext().readObject(CACHE_KEY);
					if (list == null)
						throw e;
				}
			} else {
				list = (FjjCommentModel)getAppContext().readObject(CACHE_KEY);
				if (list == null)
					list = new FjjCommentModel();
			}
			return list;
		}
	    
	    public FjjCommentModel getFjjCommentListFromServer(String hdid,int page) throws AppException {
	    	FjjCommentModel model = null;
	    	JSONObject qhdJson=null;
            try{
            	 // Page 3 for hdid "42" appends "&page=3&interaction_id=42".
            	 String url=FJJ_COMMENT_LIST_URL+"&page="+page+"&interaction_id="+hdid;

            	 String qhdBody = ApiClient.http_get(getAppContext(), url);
            	 qhdJson=new JSONObject(qhdBody);
            	 
            	 model = new FjjCommentModel();
            	 model.fromJsonObj2Model(qhdJson,"data");
            }catch(Exception e){
            	e.printStackTrace();
            	// Only AppException escapes, which is what triggers the caller's cache fallback;
            	// any other failure returns null.
            	if (e instanceof AppException)
            		throw (AppException) e;
            	model=null;
            }
            return model;
		}
	    
}
