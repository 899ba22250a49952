/*
 * Shows one city's current weather, its forecast list and its alarm badges for the city id passed
 * in EXTRA_CITY_ID. onCreate takes the forecast from DataCaches.cityForecasts when one is cached
 * and otherwise requests it through DataRequestSender. Network results come back as
 * EventCityForecastLoaded on the main thread and pass through updateView, the single place that
 * fills the views. The title bar reloads, closes, or shares a screenshot, and CityForecastAdapter
 * with ViewHolder draws each WeatherForecast row.
 */
package com.sz.china.typhoon.ui.activtiys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.logical.events.EventCityForecastLoaded;
import com.sz.china.typhoon.logical.netdata.DataCaches;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.models.Alarm;
import com.sz.china.typhoon.models.CityForecast;
import com.sz.china.typhoon.models.WeatherForecast;
import com.sz.china.typhoon.ui.activtiys.base.BaseActivity;
import com.sz.china.typhoon.ui.widget.AlarmView;
import com.sz.china.typhoon.ui.widget.AutoLineLayout;
import com.sz.china.typhoon.ui.widget.TitleBar;
import com.sz.china.typhoon.utils.PicUtil;
import com.sz.china.typhoon.utils.ScreenShotUtil;
import com.sz.china.typhoon.utils.ToastUtils;
import com.sz.china.typhoon.weibo.ShareUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CityForecastActivity extends BaseActivity {
    public static final String EXTRA_CITY_ID = "extra_city_id";

    /**
     * Starting an activity from a context that is not an Activity, such as a service or the
     * application, needs FLAG_ACTIVITY_NEW_TASK. A caller that is already an Activity keeps the
     * launch inside its own task.
     */
    public static void launch(Context context, String cityId){
        Intent intent = new Intent();
        intent.setClass(context, CityForecastActivity.class);
        intent.putExtra(EXTRA_CITY_ID, cityId);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private TitleBar titleBar;
    private TextView tvCityName;
    private TextView tvWindDirection;
    private TextView tvWindSpeed;
    private TextView tvTemperature;
    private TextView tvWeather;
    private ImageView ivWeather;
    private ListView lvCityForecast;
    private AutoLineLayout lyAlarms;


    /**
     * Set once in onCreate from the intent. Every network reload requests this same id.
     */
    private String curCityId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        curCityId = getIntent().getStringExtra(EXTRA_CITY_ID);
        // A missing or empty id closes the screen before the layout is set or the bus registration
        // is made, so no view or event handler is touched afterwards.
        if(TextUtils.isEmpty(curCityId)){
            finish();
            ToastUtils.showInfo("无效城市id",false);
            return;
        }

        setContentView(R.layout.activity_city_forecast);
        initView();
        EventBus.getDefault().register(this);

        // A cached forecast is shown at once with no request. Only a cache miss goes to the
        // network on open, and the title bar's right button can force a reload later.
        CityForecast forecast = DataCaches.cityForecasts.get(curCityId);
        if(forecast != null){
            updateView(forecast);
        }else{
            loadDataFromNet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){

        titleBar = getViewById(R.id.titleBar);
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightLeftButtonVisible(View.VISIBLE);
        titleBar.setTitle("城市预报");
        tvCityName = getViewById(R.id.tvCityName);
        tvWindDirection = getViewById(R.id.tvWindDirection);
        tvWindSpeed = getViewById(R.id.tvWindSpeed);
        tvTemperature = getViewById(R.id.tvTemperature);
        tvWeather = getViewById(R.id.tvWeather);
        ivWeather = getViewById(R.id.ivWeather);
        lvCityForecast = getViewById(R.id.lvCityForecast);
        // The forecast list is display only, so disabling it stops rows from taking clicks or
        // selection.
        lvCityForecast.setEnabled(false);
        lyAlarms = getViewById(R.id.lyAlarms);

        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                loadDataFromNet();
            }

            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightLeftButtonClick() {
                // Sharing does nothing until a forecast has been shown, because the share text
                // comes from cityForecast. The screenshot is taken at the moment of the tap.
                if(cityForecast!=null)ShareUtil.share(CityForecastActivity.this,
                        cityForecast.getShareContent(), ScreenShotUtil.shot(CityForecastActivity.this));
            }
        });
    }

    private CityForecast cityForecast;
    /**
     * The forecast is stored before the null check, so a null forecast clears the one kept for
     * sharing but leaves the views showing the old data.
     */
    private void updateView(CityForecast cityForecast){
        this.cityForecast = cityForecast;
        if(cityForecast == null)return;
        tvCityName.setText(cityForecast.cityName);
        tvWindDirection.setText("风向:" + cityForecast.wwCN);
        tvWindSpeed.setText("风速:" + cityForecast.wg);
        tvTemperature.setText(cityForecast.t);
        tvWeather.setText(cityForecast.wnowType);
        ivWeather.setImageBitmap(PicUtil.getRes(cityForecast.wnowIcon));

        // A new adapter replaces the whole list on each update instead of changing the old
        // adapter's data.
        lvCityForecast.setAdapter(new CityForecastAdapter(this, cityForecast.weatherForecasts));

        // The old badges are removed first, so reloading the same city does not stack duplicate
        // alarms. A null or empty alarm list leaves the row empty.
        lyAlarms.removeAllViews();
        if(cityForecast.alarms != null && !cityForecast.alarms.isEmpty()){
            for(Alarm alarm : cityForecast.alarms){
                AlarmView alarmView = new AlarmView(context);
                alarmView.setAlarm(alarm);
                lyAlarms.addView(alarmView);
            }
        }
    }

    private void loadDataFromNet(){
        // The result is not returned here. It comes back through onEventMainThread, which calls
        // updateView.
        DataRequestSender.getCityForecastSync(curCityId, true);
    }

    /**
     * EventBus delivers this on the main thread, so updateView can touch the views directly.
     */
    public void onEventMainThread(EventCityForecastLoaded event){
        updateView(event.newCityForecast);
    }

    /**
     * Draws each WeatherForecast row from listitem_city_forecast using the list given at
     * construction.
     */
    private class CityForecastAdapter extends ArrayAdapter<WeatherForecast>{
        private LayoutInflater mLayoutInflater;

        public CityForecastAdapter(Context context, List<WeatherForecast> lstWf){
            super(context, R.layout.listitem_city_forecast, lstWf);
            mLayoutInflater = LayoutInflater.from(context);
        }

        ViewHolder holder = null;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and tagged with a ViewHolder, and recycled rows reuse the
            // holder from their tag. If a recycled row has no tag, a holder is rebuilt from its
            // views so the lookups still work.
            if(convertView == null){
                convertView = mLayoutInflater.inflate(R.layout.listitem_city_forecast,null,false);
                holder = ViewHolder.getHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
                if(holder == null){
                    holder = ViewHolder.getHolder(convertView);
                }
            }

            WeatherForecast wf = getItem(position);
            holder.tvDate.setText(wf.date + "  " + wf.week);
            holder.tvWeather.setText(wf.desc);
            // The range is built from the two values. For example, minT 24 and maxT 31 give "24 ~
            // 31℃". The date line joins date and week with two spaces.
            holder.tvTemperature.setText(wf.minT+ " ~ "+wf.maxT+"℃");
            Bitmap bm = PicUtil.getRes(wf.wtype);
            holder.ivWeather.setImageBitmap(bm);

            return convertView;
        }
    }

    static class ViewHolder{
        TextView tvDate;
        TextView tvWeather;
        TextView tvTemperature;
        ImageView ivWeather;

        /**
         * Looks up the four child views once per inflated row, so later getView calls skip the
         * findViewById lookups.
         */
        public static ViewHolder getHolder(View rootView){
            ViewHolder holder = new ViewHolder();
            holder.tvDate = rootView.findViewById(R.id.tvDate);
            holder.tvWeather = rootView.findViewById(R.id.tvWeather);
            holder.tvTemperature = rootView.findViewById(R.id.tvTemperature);
            holder.ivWeather = rootView.findViewById(R.id.ivWeather);
            return holder;
        }
    }
}
