/*
 * Uploads the logger's log files to cloud object storage. It gathers and filters the log files,
 * can optionally zip them, and stops unless a Wi-Fi or Ethernet connection is up. It then builds
 * an OSS client, asks ParentRequest for temporary STS credentials, and in that asynchronous
 * callback puts each file under a prefix chosen from AppConfig.environment. A file is deleted once
 * its put returns a result. The static ossClient and objectPrefix are reassigned on every upload
 * call and read later by the callback, so the callback uses whatever values the latest call left
 * there.
 */
package com.lornevel.parentxstudy.parentlibs.log;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.Logger;
import com.jiongbull.jlog.util.FileUtils;
import com.jiongbull.jlog.util.LogUtils;
import com.jiongbull.jlog.util.NetUtils;
import com.lornevel.library.util.LogUtil;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.utils.AppConfig;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;

import java.io.File;
import java.io.IOException;

public class LogUploader implements IStorage {
    private static String endpoint = "storage.example";
    private static String bucketName = "fkls-app-log";
    /**
     * Starts as the production prefix and is overwritten in upload before any object name is built
     * from it.
     */
    private static String objectPrefix = "ExampleOrg/production/data/Android/ExampleApp/";
    /**
     * Shared between upload and its credential callback; each upload call replaces it with a new
     * client.
     */
    public static OSSClient ossClient = null;

    /**
     * With this false, both zip branches are skipped and the filtered raw log files are what gets
     * uploaded.
     */
    boolean compressLogs = false;

    @Override
    public void upload(final Logger logger) {
        Context context = logger.getContext();
        File dir = new File(LogUtils.genDirPath(logger.getLogDir()));
        // A missing log directory ends the call before the network check or any request.
        if (!FileUtils.isExist(dir)) return;
        File[] files = LogUtils.getLogFiles(dir);
        File[] logFiles;
        // getLogFiles can give null here; the empty array keeps the later loops from dereferencing
        // null.
        if (files != null) {
            logFiles = LogUtils.filterLogFiles(files, logger.getZoneOffset(), logger.getLogPrefix(),
                    logger.getLogSegment());
        } else {
            logFiles = new File[0];
        }
        // compress log files
        if (compressLogs) {
            for (File logFile : logFiles) {
                try {
                    // Each file is zipped on its own, so one IOException is logged and the
                    // remaining files are still zipped.
                    LogUtils.zipLogs(logFile);
                } catch (IOException e) {
                    LogUtil.error(e.getMessage());
                }
            }
        }

        // upload log files only network is available
        if (!NetUtils.isNetConnected(context)
                || !(NetUtils.isWifiConnected(context) || NetUtils.isEthernetConnected(context))) return;

        // Reaching this point needs a connection that is Wi-Fi or Ethernet. With compression on,
        // the zip files now in the directory replace the filtered list, so zips left over from
        // earlier calls are picked up too.
        if (compressLogs) {
            logFiles = FileUtils.getZipFiles(dir);
        }
        // getZipFiles may return null, and nothing is uploaded then.
        if (logFiles == null) {
            return;
        }



        {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
            conf.setSocketTimeout(15 * 1000); // socket超时，15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
            OSSLog.enableLog();
            // Uses AppConfig.getBaseUrl() when it is non-null and the static endpoint otherwise.
            // The real credentials are set in the callback before any put is made.
            ossClient = new OSSClient(context, AppConfig.getBaseUrl() != null ? AppConfig.getBaseUrl() : endpoint, new OSSStsTokenCredentialProvider("", "", ""), conf);
            // Environment 2 selects the production prefix; any other value selects the test
            // prefix.
            if (AppConfig.environment == 2) {
                LogUploader.objectPrefix = "ExampleOrg/production/data/Android/ExampleApp/";
            } else {
                LogUploader.objectPrefix = "ExampleOrg/test/data/Android/ExampleApp/";
            }

            // 获取stsToken的KeyID和IDSecret
            final File[] filesToUpload = logFiles;
            // The files are captured in a final local so the callback uploads this call's list,
            // even if another upload runs in between.
            ParentRequest.getInstance().getStsToken(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    String result = (String) response;
                    handleResponse(result);
                }

                // A failed token request uploads nothing, so the files stay on disk for a later
                // upload call.
                @Override
                public void onFailure(String message) {

                }

                public void handleResponse(String response) {
                    try {
                        // An empty token response ends the callback and leaves every file in
                        // place.
                        if (TextUtils.isEmpty(response)) {
                            return ;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        // 用从服务器获取到的keyId/secret去上传
                        String accessKeyId = jsonObject.getString("assessKeyID");
                        String accessKeySecret = jsonObject.getString("assessKeyIDSecret");
                        String securityToken = jsonObject.getString("securityToken");
                        String currentTimeFormat = jsonObject.getString("currentTimeFormat");
                        // The fresh STS credentials must replace the client's provider before the
                        // loop, because every put below signs with them.
                        ossClient.updateCredentialProvider(new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken));

                        for (File file : filesToUpload) {
                            // Object name example: with the test prefix, currentTimeFormat "X",
                            // version name "1.2.0" and file "a.log", the name becomes
                            // "ExampleOrg/test/data/Android/ExampleApp/X/V1.2.0/a.log".
                            String logType = "V" + DeviceUtils.getVersionName();
                            String objectName = logType + "/" + file.getName();
                            objectName = objectPrefix + currentTimeFormat + "/" + objectName;
                            PutObjectRequest put = new PutObjectRequest(bucketName, objectName, file.getPath());
                            try {
                                // putObject blocks until the put finishes. The file is removed
                                // only when a result comes back, and a client or service exception
                                // keeps it on disk for the next attempt.
                                if (ossClient.putObject(put) != null) {
                                    file.delete();
                                }
                            } catch (ClientException | ServiceException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure, such as unparseable JSON, ends the loop, and the
                        // files not yet uploaded remain on disk.
                        LogUtil.error("UploadLogFile.putObjectFromLocalFile Exception");
                    }
                }
            });
        }
    }
}
