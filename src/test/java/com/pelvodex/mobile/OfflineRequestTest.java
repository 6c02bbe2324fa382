/*
 * Checks which callbacks an async GET with caching and a network check fires, and in what order,
 * once the network is gone. A first online request under the cache prefix "AREA_" stores an answer
 * for the URL. The shadow ConnectivityManager then reports no active network. The repeated request
 * must call networkNotConnected first and then success with data flagged as cached, with nothing
 * else in between or after.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.ResultDataModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Offline, a list asked for with its cache and a network check (areas, comments) tells the screen, then answers from the cache. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRequestTest extends AppTestSupport {

    @Test
    public void offlineAnswerComesFromCacheAfterTheNotice() throws Exception {
        String url = GlobalConstants.API_AREA_DATA + "?parentId=5101";
        // This online request must succeed so the cache holds an answer for the same URL before
        // the network is turned off.
        assertTrue(APPHttpRequest.getInstance().getRequest(url, true, "AREA_").isSuccess());
        // A null active NetworkInfo is how the connectivity shadow reports that no network is
        // connected.
        shadowOf((ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        final List<String> calls = new ArrayList<String>();
        APPHttpRequest.getInstance().syncGETRequest(url, true, "AREA_", true, new APPHttpRequest.APPHttpRequestCallback() {
            public void beforeRequest() {
            }

            public void success(ResultDataModel rdm) {
                calls.add(rdm.isCachedData ? "cached" : "fresh");
            }

            public void failure(ResultDataModel rdm) {
                calls.add("failure");
            }

            public void noData(ResultDataModel rdm) {
                calls.add("noData");
            }

            public void networkNotConnected() {
                calls.add("offline");
            }
        });
        // The wait ends at two calls, and settle then leaves time for any extra callback, so the
        // exact list comparison below also catches an unwanted third call.
        waitFor(() -> calls.size() >= 2);
        settle(100);
        assertEquals("[offline, cached]", calls.toString());
    }
}
