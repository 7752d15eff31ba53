/*
 * Checks the receiver that answers WeChat's refresh broadcast. The app sends the refresh action,
 * and the test counts the register broadcasts that follow. With no WeChat package installed, none
 * is sent. Once a package of that name signed with the certificate below is installed, exactly one
 * register broadcast goes out, carrying the registerapp link and the app's package name.
 */
package com.lornevel.parentxstudy.parentlibs.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.lornevel.parent.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXAppReceiverTest extends AppTestBase {
    /** WeChat's public signing certificate, which the served WeChat SDK checks before it registers an app. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /**
     * The action of the broadcast that registers the app with WeChat; only intents with this
     * action are counted.
     */
    private static final String REGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";

    private List<Intent> registrations(Application app) {
        // Clearing earlier broadcasts makes the count cover this refresh only.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // One idle of the main looper delivers the refresh to the receiver.
        waitFor(() -> true);
        List<Intent> sent = new ArrayList<>();
        // The recorded list also holds the refresh intent just sent, which is why intents are
        // filtered by action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (REGISTER.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void wechatRefreshRegistersTheAppWithAnInstalledWechatOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // Before WeChat is installed, the refresh produces no registration.
        assertTrue(registrations(app).isEmpty());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The Signature is built from the certificate's hex text; the served SDK checks it before
        // sending.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        List<Intent> sent = registrations(app);
        assertEquals(1, sent.size());
        // The content extra must be exactly this registerapp link, with the app id as it stands.
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", sent.get(0).getStringExtra("_mmessage_content"));
        assertEquals(app.getPackageName(), sent.get(0).getStringExtra("_mmessage_appPackage"));
    }
}
