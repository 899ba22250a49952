/*
 * Full-screen dialog for editing the daily push window as a start and an end time of day. The
 * constructor reads four integers from SpUtils (defaults 7:00 and 21:00) into two 24-hour
 * TimePickers. Either title-bar button calls saveConfig and then dismisses; saveConfig writes the
 * four values back and notifies the optional listener.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.ui.widget.TitleBar;
import com.sz.china.typhoon.utils.ToastUtils;

public class PushTimeSetDialog extends Dialog {
    private TimePicker tpTimeFrom;
    private TimePicker tpTimeTo;
    /**
     * May be null; saveConfig checks before calling it.
     */
    private PushTimeChangedListener listener;

    public PushTimeSetDialog(Context context,PushTimeChangedListener listener) {
        super(context, R.style.Dialog_Fullscreen);
        this.listener = listener;
        LayoutInflater layoutInflater = getLayoutInflater();
        ViewGroup dialogLayout = (ViewGroup) layoutInflater.inflate(R.layout.dialog_push_time_set, null);
        setContentView(dialogLayout);
        setCanceledOnTouchOutside(false);
        TitleBar titleBar = dialogLayout.findViewById(R.id.titleBar);
        this.tpTimeFrom = dialogLayout.findViewById(R.id.tpTimeFrom);
        this.tpTimeTo = dialogLayout.findViewById(R.id.tpTimeTo);
        tpTimeFrom.setIs24HourView(true);
        tpTimeTo.setIs24HourView(true);
        // The modulo keeps stored values inside the pickers' range, so a stored hour of 25 shows
        // as 1 and a minute of 70 as 10.
        int fromHour = SpUtils.getInt("KEY_PUSH_TIME_FROM_HOUR",7)%24;
        int fromMin = SpUtils.getInt("KEY_PUSH_TIME_FROM_MIN",0)%60;
        int toHour = SpUtils.getInt("KEY_PUSH_TIME_TO_HOUR",21)%24;
        int toMin = SpUtils.getInt("KEY_PUSH_TIME_TO_MIN",0)%60;
        tpTimeFrom.setCurrentHour(fromHour);
        tpTimeFrom.setCurrentMinute(fromMin);
        tpTimeTo.setCurrentHour(toHour);
        tpTimeTo.setCurrentMinute(toMin);
        titleBar.setTitle("推送时间设置");
        titleBar.setRightButtonTextVisible(View.VISIBLE);

        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setRightButtonTextColor(getContext().getResources().getColor(R.color.black));
        // Left and right buttons behave the same: save, then dismiss. Dismiss runs even when
        // saveConfig refuses the input, so the dialog closes with nothing written; the third
        // callback does nothing.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                //保存
                saveConfig();
                dismiss();
            }

            @Override
            public void onLeftButtonClick() {
                //保存
                saveConfig();
                dismiss();
            }

            @Override
            public void onRightLeftButtonClick() {

            }
        });
    }

    private void saveConfig() {
        int fromHour = tpTimeFrom.getCurrentHour();
        int fromMin = tpTimeFrom.getCurrentMinute();
        int toHour = tpTimeTo.getCurrentHour();
        int toMin = tpTimeTo.getCurrentMinute();
        // Equal start and end times, such as 8:30 to 8:30, are refused with a toast before any
        // write, so the stored values and the listener stay untouched. An end earlier than the
        // start, such as 22:00 to 6:00, passes this check and is saved as is.
        if(fromHour==toHour&&fromMin==toMin){
            ToastUtils.showInfo("您设置的开始时间和结束时间相同，请重新设置！", false);
            return;
        }
        SpUtils.saveInt("KEY_PUSH_TIME_FROM_HOUR",fromHour);
        SpUtils.saveInt("KEY_PUSH_TIME_FROM_MIN",fromMin);
        SpUtils.saveInt("KEY_PUSH_TIME_TO_HOUR",toHour);
        SpUtils.saveInt("KEY_PUSH_TIME_TO_MIN",toMin);
        // The listener fires only after all four values are saved.
        if(listener!=null){
            listener.timeChanged();
        }
    }

    public static void show(Context context,PushTimeChangedListener listener) {
        new PushTimeSetDialog(context,listener).show();
    }

    /**
     * Called by saveConfig after a successful save, so the owner can react to the new window.
     */
    public interface PushTimeChangedListener{
        void timeChanged();
    }
}
