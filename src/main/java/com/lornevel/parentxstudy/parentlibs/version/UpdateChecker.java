package com.lornevel.parentxstudy.parentlibs.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.UpdateInfoBean;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

/**
 * Asks the server for the latest version and offers it when update is 1. A cancelled offer is not
 * repeated by the automatic check until the app has been in the background ("cancel_update", reset
 * by the app); a check the user asks for always asks the server.
 */
public class UpdateChecker {
    private final Activity activity;
    /**
     * A check the user asked for also says when there is no newer version.
     */
    private final boolean manual;

    public UpdateChecker(Activity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    public void checkUpdate() {
        // The automatic check skips the request entirely once the user has cancelled an offer.
        if (!manual && PreferenceUtils.getBoolean("cancel_update")) {
            return;
        }
        ParentRequest.getInstance().getAppUpdateInfo(new ResultCallback<UpdateInfoBean>() {
            @Override
            public void onSuccess(UpdateInfoBean info) {
                // Only update == 1 offers the new version; a null body counts as up to date.
                if (info != null && info.update == 1) {
                    showUpdate(info);
                } else if (manual) {
                    ToastUtils.show("已是最新版本");
                }
            }

            @Override
            public void onFailure(String msg) {
                // Automatic checks fail silently; only a manual check shows the error message.
                if (manual) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void showUpdate(final UpdateInfoBean info) {
        DialogUtils.showConfirmDialog(activity, "发现新版本 " + info.versionName, info.updateLog,
                "取消", new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onAction(Dialog dialog) {
                        // Set from a manual check's dialog too, so automatic checks stay quiet
                        // until the app resets the flag.
                        PreferenceUtils.putBoolean("cancel_update", true);
                        dialog.dismiss();
                    }
                }, "更新", new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onAction(Dialog dialog) {
                        // Update does not set the flag, so the offer comes back on the next
                        // automatic check while the version is still old.
                        dialog.dismiss();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.updateUrl)));
                    }
                });
    }
}
