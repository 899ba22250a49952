/*
 * Bottom-anchored share sheet with two options. Tapping either one posts an empty message with
 * AppMessage.SHARE_DIALOG_WX or SHARE_DIALOG_WB to the caller's Handler and closes the dialog,
 * leaving the actual sharing to whatever handles that message.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.utils.AppMessage;

public class ShareIndexDialog extends Dialog {
    private Context context;
    private TextView updatePercentText = null;
    private LinearLayout share_wx;
    private LinearLayout share_wb;
    private Handler handler;
    private LayoutInflater inflater;

    /**
     * handler must be non-null, because both click listeners send to it.
     */
    public ShareIndexDialog(Context context, final Handler handler) {
        super(context, R.style.shareShowDialog);
        this.context = context;
        this.handler = handler;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.shareWindowAnim);
        // Gravity is set on the window's layout params and applied with setAttributes, which
        // places the dialog at the bottom of the screen; the animation style above controls how it
        // appears and disappears.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        this.inflater = LayoutInflater.from(context);
        ViewGroup dialogLayout = (ViewGroup) this.inflater.inflate(R.layout.share_city_message_dialog, null);
        this.setContentView(dialogLayout);
        share_wx = dialogLayout.findViewById(R.id.share_wx);// 微信
        share_wb = dialogLayout.findViewById(R.id.share_wb);// 微博
        share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is queued rather than handled inline, so the share work runs in the
                // handler outside this click callback.
                handler.sendEmptyMessage(AppMessage.SHARE_DIALOG_WX);
                dismiss();
            }
        });
        share_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(AppMessage.SHARE_DIALOG_WB);
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show, so from then on a touch outside the sheet cancels it.
        this.setCanceledOnTouchOutside(true);
    }

    public void setUpdatePercent(String percent) {
        this.updatePercentText.setText(percent);
    }

    public interface OnYiDianClickedListener {
        void onclick(int index, Boolean isAdd);
    }
}
