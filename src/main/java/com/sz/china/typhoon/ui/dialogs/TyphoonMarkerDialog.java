/*
 * Full-screen dialog that shows one typhoon track point: name, grade, latitude, longitude, wind
 * speed in m/s, pressure in hPa and an optional time. The caller creates it, fills it with
 * setTyphoonPathPointData or setTyphoonPathForecastPoint, and shows it. Tapping the content area
 * closes it, while outside touches do not.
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

public class TyphoonMarkerDialog extends Dialog {
    private TextView tvName;
    private TextView tvGrade;
    private TextView tvLat;
    private TextView tvLon;
    private TextView tvWind;
    private TextView tvAirp;
    private TextView tvTime;
    private View lyContent;

    public TyphoonMarkerDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        // Uses the same layout as TyphoonMarkerDialogTwo; the views exist once this returns, so
        // the setters may be called before show.
        setContentView(R.layout.dialog_typhoon_marker_two);
        tvName = findViewById(R.id.typhoon_name);
        tvGrade = findViewById(R.id.typhoon_grade);
        tvLat = findViewById(R.id.tvLat);
        tvLon = findViewById(R.id.tvLon);
        tvWind = findViewById(R.id.tvWind);
        tvAirp = findViewById(R.id.tvAirp);
        tvTime = findViewById(R.id.tvTime);
        lyContent = findViewById(R.id.lyContent);
        lyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The two setters differ only in labels: this one shows the bare name with maximum-wind and
     * central-pressure labels, while the forecast setter prefixes the name and uses shorter
     * labels.
     */
    public void setTyphoonPathPointData(TyphoonPathPoint tyPathPointData) {
        tvName.setText(tyPathPointData.tyname);
        tvGrade.setText("风力：" + tyPathPointData.tvGrade);
        tvLat.setText("纬度：" + tyPathPointData.lat);
        tvLon.setText("经度：" + tyPathPointData.lon);
        tvWind.setText("最大风速：" + tyPathPointData.wind + "米/秒");
        tvAirp.setText("中心气压：" + tyPathPointData.airp + "百帕");
        // A null or empty sdate hides the time row; otherwise the hour suffix is appended, so an
        // sdate of 14 shows as 时间：14时. Visibility is set in both branches, so showing another
        // point in the same dialog never keeps a stale state.
        if (TextUtils.isEmpty(tyPathPointData.sdate)) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText("时间：" + tyPathPointData.sdate + "时");
        }
    }

    public void setTyphoonPathForecastPoint(TyphoonPathForecastPoint tyForecastPathPointData) {
        tvName.setText("台风名：" + tyForecastPathPointData.tyname);
        tvGrade.setText("风力：" + tyForecastPathPointData.tvGrade);
        tvLat.setText("纬度：" + tyForecastPathPointData.lat);
        tvLon.setText("经度：" + tyForecastPathPointData.lon);
        tvWind.setText("风速：" + tyForecastPathPointData.wind + "米/秒");
        tvAirp.setText("气压：" + tyForecastPathPointData.airp + "百帕");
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
        // Color 0 is fully transparent, so only the layout's own background shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setCanceledOnTouchOutside(false);
    }
}
