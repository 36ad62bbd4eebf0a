/*
 * Robolectric tests of the dynamic-secret round trip. DynamicSecretManager binds a key with the
 * server and caches the secret, then signedCall signs a real request with ApiSigner's
 * stored-secret variant, sends it through RequestUtils, and reads the answer that the server
 * recorded. The tests compare a correct secret, a wrong cached one, and a cached one that was
 * never bound.
 */
package com.zenvobex.audition.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestUtils;
import server.AuditionServer;

/** J4: the dynamic secret comes from DynamicSecretManager, and the server checks every signature with it. */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        // The cached openid open-9 is what the bind request must send in its dynamickey header,
        // and what signedCall signs with.
        WXUserInfoParams user = new WXUserInfoParams();
        user.setOpenid("open-9");
        AuditionCacheHelper.saveWxUserInfo(app, user);
    }

    @After
    public void tearDown() {
        // Stops the shared singleton so that its refreshing does not carry over into the next
        // test.
        DynamicSecretManager.getInstance().stop();
    }

    /**
     * Waits for the success callback and then returns the answer that the server recorded, not the
     * client's view of it, so a refusal shows up as success false.
     */
    private JsonObject signedCall() {
        Map<String, Object> params = new HashMap<>();
        params.put("wxuId", "1000");
        long time = System.currentTimeMillis();
        String path = "/api/setting/getappversionsinfo";
        // A one-slot array lets the anonymous callback hand the body back, since it cannot assign
        // to a local variable.
        String[] body = new String[1];
        RequestUtils.enqueueRequest(path, "" + time, ApiSigner.signRequestWithStoredSecret(params, "open-9", path, time),
                AppConstants.APP_VERSIONS_INFO_URL, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        body[0] = response.body();
                    }
                });
        assertTrue(Host.waitFor(() -> body[0] != null));
        return server.lastCall(path).answer;
    }

    @Test
    public void theRefreshedSecretSignsAndAWrongOneIsRefused() {
        DynamicSecretManager.getInstance().start();
        assertTrue(Host.waitFor(() -> !TextUtils.isEmpty(AuditionCacheHelper.getString2(app, "dynamic_secret"))));
        assertEquals("open-9", server.lastCall("/api/auth/dynamickey/bind").headers.get("dynamickey"));
        // The cached expiry time must lie in the future right after binding.
        assertTrue(AuditionCacheHelper.getLong2(app, "dynamic_secret_time") > System.currentTimeMillis());

        assertTrue(signedCall().get("success").getAsBoolean());

        // A wrong cached value makes the client sign with it while the server still checks against
        // the bound secret, so the call is refused.
        AuditionCacheHelper.setString(app, "dynamic_secret", "not-the-secret");
        JsonObject refused = signedCall();
        assertFalse(refused.get("success").getAsBoolean());
        assertEquals("鉴权失败", refused.get("message").getAsString());
    }

    @Test
    public void aRequestWithoutABoundSecretIsRefused() {
        // Without start, no key is bound at all, so any cached secret is refused with the same
        // message.
        AuditionCacheHelper.setString(app, "dynamic_secret", "guess");
        JsonObject refused = signedCall();
        assertFalse(refused.get("success").getAsBoolean());
        assertEquals("鉴权失败", refused.get("message").getAsString());
    }
}
