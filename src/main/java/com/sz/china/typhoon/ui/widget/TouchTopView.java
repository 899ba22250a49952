/*
 * Shows a city's name, wind and hourly rainfall in a small inflated panel, and opens that city's
 * forecast screen when its text block or arrow is tapped. updateView fills the labels and stores
 * the city id that the click handler reads. Taps therefore do nothing until updateView has been
 * called with a non-empty id.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.models.CityInfo;
import com.sz.china.typhoon.ui.activtiys.CityForecastActivity;

public class TouchTopView extends FrameLayout {
    private TextView tvCityName;
    private TextView tvWind, tvRainfall;
    private String cityId;

    public TouchTopView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_map_touch_top, this, true);

        tvCityName = findViewById(R.id.tvCityName);
        tvWind = findViewById(R.id.tvWind);
        tvRainfall = findViewById(R.id.tvRainfall);

        // One listener serves both tap targets and reads cityId at click time, so it uses the city
        // from the latest updateView.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cityId)) {//click city weather
                    CityForecastActivity.launch(getContext(), cityId);
                }
            }
        };

        findViewById(R.id.lyText).setOnClickListener(onClickListener);
        findViewById(R.id.ivArrow).setOnClickListener(onClickListener);
    }

    public void updateView(final CityInfo cityInfo) {
        cityId = cityInfo.cityid;
        tvCityName.setText(cityInfo.cityName);
        // Joins the two wind fields with two spaces; for example, wd "N" and ws "3" show as "N
        // 3".
        tvWind.setText(cityInfo.wd + "  " + cityInfo.ws);
        tvRainfall.setText("小时雨量：" + cityInfo.s1hRain);
    }

    /**
     * Does nothing when the view has no parent, so it can be called repeatedly.
     */
    public void removeFromParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
