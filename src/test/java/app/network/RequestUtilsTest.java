/*
 * Sends requests through RequestUtils.enqueueRequest to the server that Host.fresh returns before
 * each test, then reads back the headers and body that server recorded. send fills the one
 * parameter, waits for the callback to set body, and returns the headers of the last call to the
 * version path. The signed test saves a user first so the request has an openid for dynamickey;
 * the last test checks JsonUtils on its own.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.AuditionServer;

/** The headers that every request carries, with and without a signature. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    private AuditionServer server;
    /**
     * A one-slot array lets the anonymous callback write the answer; JUnit builds a new instance
     * per test, so it starts null each time.
     */
    private final String[] body = new String[1];

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
    }

    private Map<String, String> send(String method, String sign) {
        Map<String, Object> params = new HashMap<>();
        params.put("versionNumber", "1.0");
        // The timestamp is a fixed string so the header can be compared literally.
        RequestUtils.enqueueRequest(method, "1700000000000", sign, AppConstants.APP_VERSION_DATA_URL, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                body[0] = response.body();
            }
        });
        // The test fails here if waitFor returns false.
        assertTrue(Host.waitFor(() -> body[0] != null));
        return server.lastCall("/api/setting/getappversiondata").headers;
    }

    @Test
    public void unsignedRequestCarriesOnlyTheAppKey() {
        Map<String, String> headers = send("", "");
        assertEquals("YOUR_APP_KEY", headers.get("appkey"));
        assertFalse(headers.containsKey("signed"));
        assertFalse(headers.containsKey("method"));
        assertNull(headers.get("dynamickey"));
        assertEquals("1.0", server.lastCall("/api/setting/getappversiondata").body.get("versionNumber").getAsString());
    }

    @Test
    public void signedRequestCarriesTheSignatureHeadersAndTheUser() {
        WXUserInfoParams user = new WXUserInfoParams();
        user.setOpenid("open-1");
        // Saved before sending so the request finds this openid for its dynamickey header.
        AuditionCacheHelper.saveWxUserInfo(RuntimeEnvironment.getApplication(), user);
        Map<String, String> headers = send("/api/setting/getappversiondata", "abc123");
        assertEquals("abc123", headers.get("signed"));
        assertEquals("/api/setting/getappversiondata", headers.get("method"));
        assertEquals("1.0.1", headers.get("methodversion"));
        assertEquals("md5", headers.get("signmethod"));
        assertEquals("1700000000000", headers.get("timestamp"));
        assertEquals("open-1", headers.get("dynamickey"));
    }

    @Test
    public void aSignWithoutAMethodIsNotSent() {
        Map<String, String> headers = send("", "abc123");
        assertFalse(headers.containsKey("signed"));
    }

    @Test
    public void aJsonListHoldsItsModelClass() {
        java.util.List<WXUserInfoParams> users = JsonUtils.fromJsonList("[{\"openid\":\"o1\"}]", WXUserInfoParams.class);
        assertEquals("o1", users.get(0).getOpenid());
    }
}
