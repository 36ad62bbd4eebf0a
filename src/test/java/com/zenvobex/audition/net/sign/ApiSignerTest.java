/*
 * Unit tests that pin the exact text that ApiSigner.signRequest hashes, by building it by hand and
 * comparing MD5 digests. The expected strings show the rule: fixed fields and request parameters
 * are sorted together by lower-cased key and their values are joined with "&", with the secret
 * added last. Nested maps become dotted keys, and lists, arrays and lists of maps are joined with
 * commas. The last test ties signRequestWithStoredSecret to the secret cached under
 * dynamic_secret.
 */
package com.zenvobex.audition.net.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The signer's rules: which values are signed, in which order, and with which secret. */
@RunWith(RobolectricTestRunner.class)
public class ApiSignerTest {

    /**
     * Hashes the bytes of the default charset, as getBytes() gives them, so the expected strings
     * are kept to plain ASCII.
     */
    private static String md5(String text) {
        return Md5Util.md5(text.getBytes());
    }

    @Test
    public void fixedFieldsAreLowerCasedAndValuesFollowTheSortedKeys() {
        Map<String, Object> params = new HashMap<>();
        params.put("WxuId", "U1");
        // WxuId lower-cases to wxuid and sorts after timestamp, so U1 is the last value before
        // s3cret. The fixed values are lower-cased too (OpenID to openid, /api/X to /api/x), while
        // the parameter value U1 keeps its case.
        String sign = ApiSigner.signRequest(params, true, "OpenID", "APP_KEY", "s3cret", "/api/X", "1.0.1", "MD5", 42L);
        // appkey, dynamickey, method, methodversion, signmethod, timestamp, wxuid
        assertEquals(md5("app_key&openid&/api/x&1.0.1&md5&42&U1&s3cret"), sign);
    }

    @Test
    public void nestedMapsAndListsOfMapsAreFlattened() {
        Map<String, Object> page = new HashMap<>();
        page.put("pageIndex", 2);
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : new String[]{"a", "b"}) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", id);
            items.add(item);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("items", items);
        // page.pageIndex becomes key page.pageindex with value 2, and the two items become
        // items.id with value a,b in list order. items.id sorts before method, and page.pageindex
        // sorts before signmethod.
        String sign = ApiSigner.signRequest(params, true, "o", "k", "s", "/m", "1.0.1", "md5", 1L);
        // appkey, dynamickey, items.id, method, methodversion, page.pageindex, signmethod, timestamp
        assertEquals(md5("k&o&a,b&/m&1.0.1&2&md5&1&s"), sign);
    }

    @Test
    public void aKeyThatStartsALongerKeyIsSignedToo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", "10");
        // page and pageSize are signed as two separate keys, with page first since it sorts before
        // pagesize, so "1" comes before "10".
        String sign = ApiSigner.signRequest(params, true, "o", "k", "s", "/m", "1.0.1", "md5", 1L);
        // appkey, dynamickey, method, methodversion, page, pagesize, signmethod, timestamp
        assertEquals(md5("k&o&/m&1.0.1&1&10&md5&1&s"), sign);
    }

    @Test
    public void arraysEmptyListsAndNullItemsAreSignedLikeOtherLists() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : new String[]{null, "2"}) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", id);
            items.add(item);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("ids", new String[]{"a", "b"});
        params.put("items", items);
        params.put("tags", new ArrayList<>());
        // The array ids is signed like a list as a,b, the null id shows as the text null, and the
        // empty tags list gives an empty value, hence "&&" between md5 and the timestamp 1.
        String sign = ApiSigner.signRequest(params, true, "o", "k", "s", "/m", "1.0.1", "md5", 1L);
        // appkey, dynamickey, ids, items.id, method, methodversion, signmethod, tags, timestamp
        assertEquals(md5("k&o&a,b&null,2&/m&1.0.1&md5&&1&s"), sign);
    }

    @Test
    public void aRequestParameterNeverReplacesAFixedField() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Method", "/other");
        // Method lower-cases to the fixed field method, yet the signature must match one made with
        // null params. The fixed /m therefore wins, and the clashing parameter adds nothing.
        assertEquals(ApiSigner.signRequest(null, true, "o", "k", "s", "/m", "1.0.1", "md5", 1L),
                ApiSigner.signRequest(params, true, "o", "k", "s", "/m", "1.0.1", "md5", 1L));
    }

    @Test
    public void storedSecretVariantSignsWithTheCachedDynamicSecret() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("a", "1");
        AuditionCacheHelper.setString(RuntimeEnvironment.getApplication(), "dynamic_secret", "dyn");
        String stored = ApiSigner.signRequestWithStoredSecret(params, "o", "/m", 5L);
        // The stored-secret variant must equal signRequest with true, the key YOUR_APP_KEY,
        // version 1.0.1, method md5 and the cached secret dyn.
        assertEquals(ApiSigner.signRequest(params, true, "o", "YOUR_APP_KEY", "dyn", "/m", "1.0.1", "md5", 5L), stored);
        AuditionCacheHelper.setString(RuntimeEnvironment.getApplication(), "dynamic_secret", "other");
        // A changed cache entry must change the signature, so the secret is read on every call and
        // not kept from the first one.
        assertNotEquals(stored, ApiSigner.signRequestWithStoredSecret(params, "o", "/m", 5L));
    }
}
