/*
 * Same detail dialog as TyphoonMarkerDialog, on the same layout and with the same tap-to-close
 * behaviour, but with the two setters' labels swapped. Here the point setter uses the short
 * wind-speed and pressure labels, while the forecast setter uses the maximum-wind and
 * central-pressure labels. Both setters show the bare typhoon name.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.models.TyphoonPathForecastPoint;
import com.sz.china.typhoon.models.TyphoonPathPoint;

/**
 * Dialog for typhoon marker style two.
 */
public class TyphoonMarkerDialogTwo extends Dialog {
    private TextView tvName;
    private TextView tvGrade;
    private TextView tvLat;
    private TextView tvLon;
    private TextView tvWind;
    private TextView tvAirp;
    private TextView tvTime;
    private View lyContent;

    public TyphoonMarkerDialogTwo(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_typhoon_marker_two);
        tvName = findViewById(R.id.typhoon_name);
        tvGrade = findViewById(R.id.typhoon_grade);
        tvLat = findViewById(R.id.tvLat);
        tvLon = findViewById(R.id.tvLon);
        tvWind = findViewById(R.id.tvWind);
        tvAirp = findViewById(R.id.tvAirp);
        tvTime = findViewById(R.id.tvTime);
        // Only taps on lyContent close the dialog; onCreate turns off closing by outside touch.
        lyContent = findViewById(R.id.lyContent);
        lyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Fields are joined by string concatenation, so a null field value appears as the word null.
     */
    public void setTyphoonPathPointData(TyphoonPathPoint tyPathPointData) {
        tvName.setText(tyPathPointData.tyname);//台风名
        tvGrade.setText("风力：" + tyPathPointData.tvGrade);
        tvLat.setText("纬度：" + tyPathPointData.lat);
        tvLon.setText("经度：" + tyPathPointData.lon);
        tvWind.setText("风速：" + tyPathPointData.wind + "米/秒");
        tvAirp.setText("气压：" + tyPathPointData.airp + "百帕");
        // TextUtils.isEmpty treats null and an empty string alike, so either hides the time row.
        // Otherwise the row is made visible again, which matters when one dialog shows several
        // points in turn.
        if (TextUtils.isEmpty(tyPathPointData.sdate)) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText("时间：" + tyPathPointData.sdate + "时");
        }
    }

    public void setTyphoonPathForecastPoint(TyphoonPathForecastPoint tyForecastPathPointData) {
        tvName.setText(tyForecastPathPointData.tyname);
        tvGrade.setText("风力：" + tyForecastPathPointData.tvGrade);
        tvLat.setText("纬度：" + tyForecastPathPointData.lat);
        tvLon.setText("经度：" + tyForecastPathPointData.lon);
        tvWind.setText("最大风速：" + tyForecastPathPointData.wind + "米/秒");
        tvAirp.setText("中心气压：" + tyForecastPathPointData.airp + "百帕");
        if (TextUtils.isEmpty(tyForecastPathPointData.sdate)) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText("时间：" + tyForecastPathPointData.sdate + "时");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent window background, set when the dialog is first created on show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setCanceledOnTouchOutside(false);
    }
}
