/*
 * Full-screen dialog that lets the user switch three push options on or off, each stored in
 * SpUtils as a boolean under a KEY_PUSH_TYPE_DIS_ key ending in 800, 500 or 300. The constructor
 * inflates the layout, wires the title bar and row clicks, then calls initConfig to load the saved
 * states, which default to off. Changes stay in the checkboxes until the left title button runs
 * saveConfig and dismisses; the right button does nothing.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.ui.widget.TitleBar;

public class PushTypeSetDialog extends Dialog {
    private CheckBox cbDis800;
    private CheckBox cbDis500;
    private CheckBox cbDis300;
    /**
     * Each row view flips its checkbox, so a tap anywhere on the row toggles that option.
     */
    private View lyDis800;
    private View lyDis500;
    private View lyDis300;

    public PushTypeSetDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        LayoutInflater layoutInflater = getLayoutInflater();
        ViewGroup dialogLayout = (ViewGroup) layoutInflater.inflate(R.layout.dialog_set_push_type, null);
        setContentView(dialogLayout);
        setCanceledOnTouchOutside(false);
        TitleBar titleBar = dialogLayout.findViewById(R.id.titleBar);


        titleBar.setTitle("推送类型");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        // Only the left button saves; the back key, which this dialog does not block, dismisses
        // without calling saveConfig.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {

            }

            @Override
            public void onLeftButtonClick() {
                saveConfig();
                dismiss();
            }

            @Override
            public void onRightLeftButtonClick() {

            }
        });
        // These lookups use the dialog's own findViewById, which works because setContentView has
        // already run.
        cbDis800 = findViewById(R.id.cbDis800);
        cbDis500 = findViewById(R.id.cbDis500);
        cbDis300 = findViewById(R.id.cbDis300);
        lyDis800 = findViewById(R.id.lyDis800);
        lyDis500 = findViewById(R.id.lyDis500);
        lyDis300 = findViewById(R.id.lyDis300);
        lyDis800.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain toggle: a checked box becomes unchecked and the reverse; the other two
                // rows do the same for their boxes.
                if (cbDis800.isChecked()) {
                    cbDis800.setChecked(false);
                } else {
                    cbDis800.setChecked(true);
                }
            }
        });
        lyDis500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbDis500.isChecked()) {
                    cbDis500.setChecked(false);
                } else {
                    cbDis500.setChecked(true);
                }
            }
        });
        lyDis300.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbDis300.isChecked()) {
                    cbDis300.setChecked(false);
                } else {
                    cbDis300.setChecked(true);
                }
            }
        });
        // Must come after the checkbox lookups above, since initConfig sets their state.
        initConfig();
    }

    private void initConfig() {
        cbDis800.setChecked(SpUtils.getBoolean("KEY_PUSH_TYPE_DIS_800", false));
        cbDis500.setChecked(SpUtils.getBoolean("KEY_PUSH_TYPE_DIS_500", false));
        cbDis300.setChecked(SpUtils.getBoolean("KEY_PUSH_TYPE_DIS_300", false));
    }

    /**
     * All three states are written on every save, even if unchanged.
     */
    private void saveConfig() {
        SpUtils.saveBoolean("KEY_PUSH_TYPE_DIS_800", cbDis800.isChecked());
        SpUtils.saveBoolean("KEY_PUSH_TYPE_DIS_500", cbDis500.isChecked());
        SpUtils.saveBoolean("KEY_PUSH_TYPE_DIS_300", cbDis300.isChecked());

    }

    public static void show(Context context) {
        new PushTypeSetDialog(context).show();
    }

}
