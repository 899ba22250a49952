/*
 * Shows a non-cancellable explanation of why the app needs permissions, then, when the user taps
 * continue, asks for phone-state and fine-location access through the Acp library. The constructor
 * fills the message and wires the button. The static requestNecessaryPermissions does the actual
 * request and starts only the features whose permission was not denied, so callers can also use it
 * directly without showing the dialog.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.logical.managers.AMapLocateManager;
import com.sz.china.typhoon.models.DeviceInfo;
import com.sz.china.typhoon.ui.dialogs.base.BaseDialog;
import com.sz.china.typhoon.utils.GPSUtil;

import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

public class PermissionDescriptionDialog extends BaseDialog{
    private Button agp_but_continue;
    private AlignTextView agp_title;

    public PermissionDescriptionDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_permission_description);
        agp_but_continue = findViewById(R.id.agp_but_continue);
        agp_title = findViewById(R.id.agp_title);
        final StringBuilder builder = new StringBuilder("");
        // The app name is read from resources and inserted three times, so the text follows
        // whatever R.string.app_name holds.
        builder.append("为了向你提供优质服务，").append(activity.getString(R.string.app_name))
                .append("需要获取以下权限和信息。系统将以弹框的形式申请权限，建议您允许")
                .append(activity.getString(R.string.app_name)).append("获取相关权限。")
                .append("如果您拒绝授权，您将无法使用对应的功能，但不影响您正常使用")
                .append(activity.getString(R.string.app_name)).append("的其它功能。");
        agp_title.setText(builder.toString());
        // The dialog is closed before the request starts; because it cannot be cancelled, this
        // button is the only way this class closes it.
        agp_but_continue.setOnClickListener(v -> {
            dismiss();
            requestNecessaryPermissions(activity);
        });
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public static void requestNecessaryPermissions(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        AcpOptions acpOptions = new AcpOptions.Builder().setPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
                .setDeniedMessage("您有未允许的权限，您将无法使用对应的功能，您可以去设置页面重新授权")
                .setRationalMessage("为了向你提供优质服务，" + appName + "需要获取位置和设备信息相关权限。"
                        + "系统将以弹框的形式申请权限，建议您允许" + appName + "获取相关权限。"
                        + "如果您拒绝授权，您将无法使用对应的功能，但不影响您正常使用" + appName + "的其它功能。")
                .build();
        Acp.getInstance(activity).request(acpOptions, new AcpListener() {
            @Override
            public void onGranted() {
                // Both permissions were granted, so GPS is switched on if needed, locating starts
                // and the device id is refreshed.
                GPSUtil.openGpsIfClosed(activity,-1);
                AMapLocateManager.getInstance().startLocate();
                DeviceInfo.updateDeviceId();
            }

            @Override
            public void onDenied(List<String> permissions) {
                if (!permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                    DeviceInfo.updateDeviceId();
                }
                if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //定位权限未被拒绝时仍开始定位
                    GPSUtil.openGpsIfClosed(activity,-1);
                    AMapLocateManager.getInstance().startLocate();
                }
            }
        });
    }
}
