/*
 * Dialog base class that applies the TRANS_DIALOG style and records the creating activity as
 * owner, so getOwnerActivity returns it.
 */
package com.sz.china.typhoon.ui.dialogs.base;

import android.app.Activity;
import android.app.Dialog;

import com.sz.china.typhoon.R;

/**
 * 依附于Activity的对话框基类
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        super(activity, R.style.TRANS_DIALOG);
        setOwnerActivity(activity);
    }
}
