/*
 * Checks ParentRequest against the server, which records the last request it received. The tests
 * cover the header, common parameters and signature, failure messages, the login-expired event,
 * and decryption of an encrypted answer. Answers reach result() callbacks from background threads
 * and are taken in order with await().
 */
package com.lornevel.parent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.parentxstudy.parentlibs.event.LoginExpiredEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.CityBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestTest extends AppTestBase {
    @Test
    public void everyRequestCarriesHeadersCommonParamsAndSign() {
        login("100001");
        ParentRequest.getInstance().getCityList(this.<List<CityBean>>result());
        // await() returns only after the callback answers, so lastRequest then holds this city
        // request, not the login.
        await();
        JSONObject last = JSON.parseObject(server.state("lastRequest"));
        assertEquals("base/city/list", last.getString("path"));
        // The token that login() saved is sent both in a Basic authorization header and as the
        // token parameter.
        assertEquals("Basic " + UserInfo.getInstance().getToken(), last.getString("authorization"));
        JSONObject params = last.getJSONObject("params");
        assertEquals("android", params.getString("os"));
        assertEquals("4", params.getString("appType"));
        assertEquals("1", params.getString("platform"));
        assertEquals("100001", params.getString("userno"));
        assertEquals(UserInfo.getInstance().getToken(), params.getString("token"));
        // The server reports whether the signature it received matched.
        assertTrue(last.getBooleanValue("signOk"));
    }

    @Test
    public void aFailedStatusReachesTheCallbackWithTheServersMessage() {
        ParentRequest.getInstance().loginByAccount("100001", "wrong-password", this.<UserProfileBean>result());
        Object answer = await();
        assertTrue(String.valueOf(answer), String.valueOf(answer).startsWith("failure:"));
        // The text after "failure:" must be non-empty, so the server's message, not a bare marker,
        // reaches the callback.
        assertTrue(String.valueOf(answer).length() > "failure:".length());
    }

    public static class Expired {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(LoginExpiredEvent event) {
            codes.add(event.code);
        }
    }

    @Test
    public void expiredOrReplacedSessionPostsLoginExpiredOnlyWhileLoggedIn() {
        // The bus is new for each test, so only this subscriber counts events; unregistering in
        // finally also runs when an assertion fails.
        Expired expired = new Expired();
        EventBus.getDefault().register(expired);
        try {
            ParentRequest.getInstance().checkLogin(this.<Integer>result());
            await();
            // While logged out, the session check posts no LoginExpiredEvent.
            assertTrue(expired.codes.isEmpty());

            login("100001");
            // This second login is not synced into UserInfo, so the app keeps the first token
            // while the server has replaced it, and the next check fails.
            ParentRequest.getInstance().loginByAccount("100001", "123456", this.<UserProfileBean>result());
            await();
            ParentRequest.getInstance().checkLogin(this.<Integer>result());
            assertTrue(String.valueOf(await()).startsWith("failure:"));
            // The event carries code 8014 for this replaced session.
            assertEquals("[8014]", expired.codes.toString());
        } finally {
            EventBus.getDefault().unregister(expired);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEncryptedEnvelopeIsDecryptedWithTheConfiguredKey() throws Exception {
        String key = "0123456789abcdefghijklmn";
        // Both properties stay set for the rest of the JVM. The test expects the kd value, not the
        // k one, to decrypt the answer.
        System.setProperty("lornevel.jni.k", "primary-key-not-used-here");
        System.setProperty("lornevel.jni.kd", key);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // The answer is encrypted the way the app must decrypt it: DESede in ECB mode with PKCS5
        // padding, keyed by the raw bytes of the 24-character string, and the result coded in
        // Base64.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "DESede"));
        String data = Base64.getEncoder().encodeToString(cipher.doFinal("[{\"code\":\"999\",\"name\":\"密城\"}]".getBytes("UTF-8")));
        // respondOnce replaces only the next city-list answer, sending isEncrypt true with the
        // ciphertext as data.
        server.respondOnce("base/city/list", "{\"status\":200,\"message\":\"\",\"isEncrypt\":true,\"data\":\"" + data + "\"}");
        ParentRequest.getInstance().getCityList(this.<List<CityBean>>result());
        List<CityBean> cities = (List<CityBean>) await();
        // The non-ASCII name also checks that the decrypted bytes are read as UTF-8.
        assertEquals("密城", cities.get(0).name);
    }
}
