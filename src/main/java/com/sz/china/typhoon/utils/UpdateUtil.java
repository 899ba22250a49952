/*
 * Asks the user about a newer version with a two-button dialog; confirming opens
 * NotificationUpdateActivity and sets the application's download flag, while declining only closes
 * the dialog.
 */
package com.sz.china.typhoon.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.models.VersionData;
import com.sz.china.typhoon.ui.activtiys.NotificationUpdateActivity;

public class UpdateUtil {
    public static void proVersion(final Activity activity) {
        // Any isnew value other than the string "1", null included, shows the prompt; "1" returns
        // without showing anything.
        if (!"1".equals(VersionData.instance.isnew)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity).setTitle("温馨提示")
                    .setMessage("检测到您的版本有更新！");
            alertDialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消
                    dialog.dismiss();
                }
            }).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(activity, NotificationUpdateActivity.class);
                    activity.startActivity(i);
                    // The download flag is set on the shared application instance after the
                    // activity is started, and the dialog is dismissed last.
                    TyphoonApplication.instance.setDownload(true);
                    dialog.dismiss();
                }
            }).create().show();
        }
    }
}
