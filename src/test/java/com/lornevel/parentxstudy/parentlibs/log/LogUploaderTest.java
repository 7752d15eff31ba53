/*
 * Checks that logging an error uploads the log files of finished segments when the active network
 * is Wi-Fi, and leaves them in place on mobile data. Each test writes one such file into jlog's
 * log directory, sets the network type through Robolectric's connectivity shadow, logs an error,
 * and then reads the server's uploads state.
 */
package com.lornevel.parentxstudy.parentlibs.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jiongbull.jlog.util.LogUtils;
import com.lornevel.library.app.LogApplication;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogUploaderTest extends AppTestBase {

    /** A log file of a segment that is over, as jlog leaves it in the app's log directory. */
    private File finishedLog() throws IOException {
        // The directory is the one jlog derives from the app's log directory, so the uploader
        // looks exactly where jlog would have written the file.
        File dir = new File(LogUtils.genDirPath(BaseApplication.getInstance().getLogDir()));
        dir.mkdirs();
        File file = new File(dir, "2020-01-01_00.log");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("2020-01-01 00:00:01 ERROR/log: old\n");
        }
        return file;
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the network type differs between tests; the network is always reported as
        // connected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void finishedLogsAreUploadedOverWifiUnderPrefixTimeAndVersionThenDeleted() throws IOException {
        File old = finishedLog();
        network(ConnectivityManager.TYPE_WIFI);
        LogApplication.getLogger().e("first error of the process");
        // The file is deleted once the upload finishes, so this wait ends only after the server
        // has the file.
        waitFor(() -> !old.exists());

        JSONArray uploads = JSON.parseArray(server.state("uploads"));
        assertEquals(1, uploads.size());
        JSONObject upload = uploads.getJSONObject(0);
        // The key is a regex: a timestamp of the upload, then V and the version name with its dots
        // escaped, then the file name.
        String key = "ExampleOrg/test/data/Android/ExampleApp/\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d/V"
                + DeviceUtils.getVersionName().replace(".", "\\.") + "/2020-01-01_00\\.log";
        assertTrue(upload.getString("path"), upload.getString("path").matches("/fkls-app-log/" + key));
        assertEquals("2020-01-01 00:00:01 ERROR/log: old\n", new String(upload.getBytes("bytes"), StandardCharsets.UTF_8));
    }

    @Test
    public void onMobileDataNothingIsSentAndTheFilesStay() throws IOException {
        File old = finishedLog();
        network(ConnectivityManager.TYPE_MOBILE);
        LogApplication.getLogger().e("first error of the process");
        // This only idles the main looper once; the checks that follow expect no upload and the
        // file still present.
        waitFor(() -> true);
        assertTrue(old.exists());
        assertEquals("[]", server.state("uploads"));
    }
}
