/*
 * Runs the app's main map screen. It sets up an AMap map with a custom style, two warning lines, a
 * draggable touch-point marker and several typhoon overlays, then updates all of them from
 * EventBus events posted when data requests finish. User actions (map taps, the refresh button,
 * city search, typhoon selection) choose a point and a typhoon id and pass them to
 * DataRequestSender, and the replies arrive as onEventMainThread calls. Those calls store the
 * latest TyphoonPath, fill the bottom info drawer and push points into the overlays. The state
 * shared across all of this is the typhoonPath field, the GlobalConstants city fields and the
 * static tabView and lyContainer, which onDestroy clears.
 */
package com.sz.china.typhoon.ui.activtiys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;
import com.sz.china.typhoon.Configer;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.baidumap.BaiduMapView;
import com.sz.china.typhoon.baidumap.circle.SzCicleOverlay;
import com.sz.china.typhoon.baidumap.ground.LayerOverlay;
import com.sz.china.typhoon.baidumap.markers.AlarmsOverlay;
import com.sz.china.typhoon.baidumap.markers.TyphooEffectCityOverlay;
import com.sz.china.typhoon.baidumap.multi.TyphooForecastOverlay;
import com.sz.china.typhoon.baidumap.multi.TyphooLiveOverlay;
import com.sz.china.typhoon.logical.constants.GeoPoints;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.events.EventAAddLayerLoaded;
import com.sz.china.typhoon.logical.events.EventAddLayerChanged;
import com.sz.china.typhoon.logical.events.EventAlarmOverlayChanged;
import com.sz.china.typhoon.logical.events.EventAlarmsLoaded;
import com.sz.china.typhoon.logical.events.EventLocationChanged;
import com.sz.china.typhoon.logical.events.EventLocationCityLoaded;
import com.sz.china.typhoon.logical.events.EventMapVerChanged;
import com.sz.china.typhoon.logical.events.EventMapZoomChanged;
import com.sz.china.typhoon.logical.events.EventRefrseUi;
import com.sz.china.typhoon.logical.events.EventSearchCitySelect;
import com.sz.china.typhoon.logical.events.EventSelectTaiChanged;
import com.sz.china.typhoon.logical.events.EventTabChanged;
import com.sz.china.typhoon.logical.events.EventTouchCityLoaded;
import com.sz.china.typhoon.logical.events.EventTyphoonPathLoaded;
import com.sz.china.typhoon.logical.events.EventTyphoonSelectChanged;
import com.sz.china.typhoon.logical.events.EventTyphoonSelectViewDismiss;
import com.sz.china.typhoon.logical.managers.AMapLocateManager;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.models.CityInfo;
import com.sz.china.typhoon.models.DeviceInfo;
import com.sz.china.typhoon.models.LocationCity;
import com.sz.china.typhoon.models.RequestResult;
import com.sz.china.typhoon.models.Typhoon;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.ui.activtiys.base.BaseMapActivity;
import com.sz.china.typhoon.ui.activtiys.base.CommonWebviewActivity;
import com.sz.china.typhoon.ui.dialogs.ChangeCityDialog;
import com.sz.china.typhoon.ui.dialogs.CommonConfirmDialog;
import com.sz.china.typhoon.ui.dialogs.OpenNetDialog;
import com.sz.china.typhoon.ui.dialogs.OverlayForecastSelectionDialog;
import com.sz.china.typhoon.ui.views.FunctionView;
import com.sz.china.typhoon.ui.views.GuideView;
import com.sz.china.typhoon.ui.views.SetView;
import com.sz.china.typhoon.ui.views.TyphoonSelectView;
import com.sz.china.typhoon.ui.widget.ImageViewWidthFit;
import com.sz.china.typhoon.ui.widget.MultiDirectionSlidingDrawer;
import com.sz.china.typhoon.ui.widget.PointWindDataView;
import com.sz.china.typhoon.ui.widget.RainfallView;
import com.sz.china.typhoon.ui.widget.TabView;
import com.sz.china.typhoon.ui.widget.WeatherView;
import com.sz.china.typhoon.utils.AppMessage;
import com.sz.china.typhoon.utils.AppUtil;
import com.sz.china.typhoon.utils.DateUtils;
import com.sz.china.typhoon.utils.GPSUtil;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.NetUtil;
import com.sz.china.typhoon.utils.PicUtil;
import com.sz.china.typhoon.utils.PxUtil;
import com.sz.china.typhoon.utils.ToastUtils;
import com.sz.china.typhoon.utils.UpdateUtil;
import com.sz.china.typhoon.utils.threadhelper.UINotifyListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the layout buttons and sliding-menu rows, and as the geocode
 * callback for map-tap lookups.
 */
public class MainActivity extends BaseMapActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private View btnRefresh, lyTyphoonInfo, lyMapOver;
    private ViewGroup lyTyphoonContainer;
    /**
     * Static, so shared by every instance. The tab, selection and dismiss events swap the single
     * child of lyContainer, onResume inspects it, and onDestroy empties it and nulls both fields.
     */
    public static TabView tabView;
    public static ViewGroup lyContainer;
    public RelativeLayout lyLocateInfo;
    private TextView tvLocateCity, tvTime;
    private ImageView ivUnFullscreen, ivAlarm1, ivAlarm2, btnSelectTyphoon, btnShowRadarAutoIcon, btnShowRainAutoIcon, btnShowWindAutoIcon;
    private RelativeLayout content_main_rl;
    private SlidingMenu menu = null;
    private LinearLayout lyAppContainer;
    public long lastAddTopViewTime = 0;

    ScrollView svSlidingMenu;
    /**
     * Toggled by the locate button: true means the next tap zooms in to level 8, false means it
     * zooms back out to level 5.
     */
    boolean isZoomedOut = true;

    /**
     * Starting position of the touch marker and range circle: the last GPS fix, or a fixed point
     * from GeoPoints when there is no usable fix.
     */
    private LatLng initPoint = null;
    private MultiDirectionSlidingDrawer drawer;
    private TextView tvTyphoonDetails, tvTyphoonName, tvTyinfo, tvLocation, btnToTyphoonDetails, tvWatchBeforeState;
    private WeatherView gvWeather;
    private PointWindDataView dataLineView;
    private RainfallView rainfallView;
    private ImageView ivPushTimeArrow, ivScopeArrow, ivMapArrow, ivPic;
    private TextView tvSet, tvPush, tvSetTime, tvPushTime, tvScope, tvSetScope, tvAbout, tvRecommended, tvTyphoonRank, tvMap, tvMapNo;
    private ToggleButton tbPushSwitch;
    private RelativeLayout rlSetScopeContainer, rlMapTypeContainer, llTyphoonRank, llTyphoonPrepare, llEmergencyShelters, llAskAndHelp, llProblems;
    private TextView tvWeibo;
    private View btnPreventionGuidelines;
    private View lyTyphoonMsg, topView;
    /**
     * Last GPS fix, stored by the location event. The refresh and locate buttons use it, and it
     * stays 0,0 until the first fix arrives.
     */
    private double locationLat, locationLon;
    private String locationCityid;

    private static final int init_zoom_level = 6;
    /**
     * Last map zoom recorded by the camera listener, kept static. The forecast redraw on
     * EventSelectTaiChanged passes it on so the overlay matches the current scale; it starts at 6,
     * the level the first GPS fix animates to.
     */
    private static float curZoomLevel = 6;
    private SzCicleOverlay ovSzCicle;

    private PopupWindow popupWindow = null;

    /**
     * Request code for the GPS settings screen; onActivityResult matches it to refresh the path
     * when the user comes back.
     */
    private final int REQUEST_CODE_GPS = 1;
    private RelativeLayout rl300, rl500, rl800;
    private ImageView iv300, iv500, iv800;
    /**
     * Overlays built in initOverlays and redrawn by the event handlers whenever their data
     * changes.
     */
    private AlarmsOverlay ovAlarmsOverlay;
    private LayerOverlay ovAddLayerOverlay;
    private TyphooForecastOverlay ovTyphooForecastOverlay;
    private TyphooEffectCityOverlay ovTyphooEffectCityOverlay;
    private TyphooLiveOverlay ovTyphooLiveOverlay;
    /**
     * Draggable marker for the point the user is looking at. Its position, converted from GCJ to
     * GPS coordinates, is the source of the touch-city request in onCreate and of the
     * typhoon-selection request.
     */
    private Marker ovTouchMoveOverlay;
    /**
     * Parallel lists for the map-type popup: index i names a type and says whether it is ticked.
     * initData adds three entries with only the first ticked, and a popup tap ticks exactly the
     * tapped row.
     */
    private List<String> mapTypeNames;
    private List<Boolean> mapTypeChecked;
    /**
     * Set when the forward geocode callback has already acted on geoCodeLatlon, so the reverse
     * callback skips that point. onRegeocodeSearched clears it on every call.
     */
    private boolean isOnGeocodeSearched = false;
    private GeocodeSearch geocoderSearch;
    /**
     * Point of the last map tap, kept so the asynchronous geocode callbacks know which point to
     * act on.
     */
    private LatLng geoCodeLatlon;
    /**
     * One-shot flag: the first location event triggers a full path refresh, and later fixes do
     * not.
     */
    private boolean isRefreshTyphoonPath = true;
    /**
     * Latest typhoon path, from either the path-loaded event or the alarm-signal reply. Its tyid
     * is reused as the typhoon id for refresh, search and tap requests, and the forecast dialogs
     * read it.
     */
    private TyphoonPath typhoonPath;
    /**
     * Only the first GPS fix moves the camera, so later fixes leave the map where the user panned
     * it.
     */
    private boolean isFirshLocation = true;
    /**
     * Counts resumes so the no-network dialog appears on the first resume only.
     */
    private int resumeNum = 0;
    /**
     * Shared with the typhoon overlays, which register a listener per marker here. The single map
     * marker listener looks the tapped marker up in this map and dispatches to its listener.
     */
    private HashMap<Marker, AMap.OnMarkerClickListener> markerClickListeners = new HashMap<Marker, AMap.OnMarkerClickListener>();
    /**
     * Shared with the typhoon overlays and the range circle; the camera listener calls each of
     * them with the new zoom whenever a camera move finishes.
     */
    private List<BaiduMapView.MyZoomListener> mZoomListeners = new ArrayList<BaiduMapView.MyZoomListener>();
    private MapView mapView;
    /**
     * Main-thread handler passed to the layer overlay in initOverlays. Only SHOW_RADAR_VIEW is
     * handled; all other message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AppMessage.SHOW_RADAR_VIEW:
                    // Hides all three auto-layer icons first, then shows at most one. The icon is
                    // shown only when arg1 is 1 and obj is a non-empty URL, and arg2 picks it: 3
                    // wind, 2 rain, 1 radar. Example: arg1 1 with arg2 2 leaves only the rain icon
                    // visible, loaded by Picasso; arg1 0 leaves all three hidden.
                    btnShowRadarAutoIcon.setVisibility(View.INVISIBLE);
                    btnShowRainAutoIcon.setVisibility(View.INVISIBLE);
                    btnShowWindAutoIcon.setVisibility(View.INVISIBLE);
                    if (msg.arg1 == 1) {
                        String url = (String) msg.obj;
                        if (!TextUtils.isEmpty(url)) {
                            switch (msg.arg2) {
                                case 3:
                                    btnShowWindAutoIcon.setVisibility(View.VISIBLE);
                                    Picasso.with(context).load(url).into(btnShowWindAutoIcon);
                                    break;
                                case 2:
                                    btnShowRainAutoIcon.setVisibility(View.VISIBLE);
                                    Picasso.with(context).load(url).into(btnShowRainAutoIcon);
                                    break;
                                case 1:
                                    btnShowRadarAutoIcon.setVisibility(View.VISIBLE);
                                    Picasso.with(TyphoonApplication.getInstance()).load(url).into(btnShowRadarAutoIcon);
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Builds the screen in a fixed order: set the layout, forward onCreate to the MapView,
     * register for events, then fill data, start the version check, bind views and build overlays.
     * initView must come before initOverlays because it makes sure aMap is set. The touch-city
     * request below reads the marker that initOverlays creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        content_main_rl = findViewById(R.id.content_main_rl);
        mapView = findViewById(R.id.mapView);
        //必要时恢复地图View状态,此方法必须重写
        mapView.onCreate(savedInstanceState);
        // Traffic starts off, matching initData, where the plain map type is the one ticked.
        mapView.getMap().setTrafficEnabled(false);

        // 注册消息分发
        EventBus.getDefault().register(this);

        initData();
        mustInit();
        initView();
        initOverlays();

        //切换城市
        tvLocateCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangeCityDialog(context).show();
            }
        });

        //获取触摸点数据
        if (GlobalConstants.curTouchCity == null) {
            // With no touch city known yet, requests one for the marker's start point. The marker
            // holds GCJ coordinates while the request takes GPS coordinates, hence the conversion.
            DPoint dPoint = LocationUtils.gcjToGpsPointLatLng(ovTouchMoveOverlay.getPosition());
            DataRequestSender.getTouchCitySync(dPoint,
                    true, "");
        }
        if (GlobalConstants.getSelectTais() != null) {
            GlobalConstants.initAddTais();
        }
        // Prefers the application's located city name and falls back to the touch city only when
        // that name is empty.
        if (!TextUtils.isEmpty(TyphoonApplication.instance.LocationCityName)) {
            tvLocateCity.setText(TyphoonApplication.instance.LocationCityName);
        }else if(GlobalConstants.curTouchCity!=null){
            tvLocateCity.setText(GlobalConstants.curTouchCity.cityName);
        }
        //预加载告警数据,
        if (!GlobalConstants.isHaveAlarm()) {
            DataRequestSender.getAlarmSync();
        }

        try {
            // Reverse geocoding of map taps goes through this search object, with this activity
            // receiving both geocode callbacks.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // When GPS is off, offers to open the settings screen; the user's return is handled in
        // onActivityResult under REQUEST_CODE_GPS.
        if (!GPSUtil.isGPSOpen(this)) {
            CommonConfirmDialog.show(MainActivity.this, "gps未开启，是否进入设置开启gps?", new CommonConfirmDialog.ConfirmListener() {
                @Override
                public void ok() {
                    GPSUtil.setGPS((Activity) context, REQUEST_CODE_GPS);
                }

                @Override
                public void cancel() {

                }
            });
        }

    }

    /**
     * Starts the version check on a background task; its onPostExecute may start the update flow.
     */
    private void mustInit() {
        VersionCheckTask versionCheckTask = new VersionCheckTask();
        versionCheckTask.execute("https://typhoon-api.example/api/jutf8Dx.jsp");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Any return from the GPS settings screen refreshes the path, whatever the result code,
     * because the user may have just turned GPS on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_GPS == requestCode) {
            refreshTyphoonPath();
        }
    }

    /**
     * Fills the three map-type entries (map, satellite, mixed) with "map" ticked, and adds three
     * unticked range flags. The scope popup reads and sets indexes 0 to 2 of scopeList, and
     * ArrayList.set throws on missing indexes, so these entries must exist before the popup opens.
     */
    private void initData() {
        mapTypeNames = new ArrayList<String>(3);
        mapTypeChecked = new ArrayList<Boolean>(3);
        String mapShow = "地图";
        String satelliteShow = "卫星";
        String mixShow = "混合";
        mapTypeNames.add(mapShow);
        mapTypeChecked.add(true);
        mapTypeNames.add(satelliteShow);
        mapTypeChecked.add(false);
        mapTypeNames.add(mixShow);
        mapTypeChecked.add(false);
        scopeList.add(false);
        scopeList.add(false);
        scopeList.add(false);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards state saving to the MapView, which AMap needs alongside the other lifecycle
        // calls.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the settings panel is the panel's current child, its push-time text is refreshed,
        // since it may have changed while the activity was in the background.
        if (lyContainer.getChildAt(0) != null && lyContainer.getChildAt(0) == SetView.getSelf(this)) {
            SetView.getSelf(this).updatePushTime();
        }
        // Post-increment: the test sees 0 only on the first resume, so later resumes never show
        // the dialog.
        if (resumeNum++ == 0 && !NetUtil.isNetworkAvailable()) {
            OpenNetDialog.showDialog(this);
        }
        // Marks the UI as visible; onPause clears this flag.
        Configer.isUi = true;
        mapView.onResume();
        NetUtil.isNetworkAvailable();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Configer.isUi = false;
        mapView.onPause();

    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus first so no handler runs against views being torn down. It
        // then empties and nulls the static panel and tab fields, releases the singleton panels,
        // removes the live typhoon overlays without animation and finally destroys the MapView.
        EventBus.getDefault().unregister(this);

        lyContainer.removeAllViews();
        lyContainer = null;
        tabView = null;
        FunctionView.releaseSelf();
        GuideView.releaseSelf();
        SetView.releaseSelf();
        TyphoonSelectView.releaseSelf();
        if (ovTyphooLiveOverlay != null) {
            ovTyphooLiveOverlay.removeOverlaysWithoutAnim();
        }
        mapView.onDestroy();
        super.onDestroy();

    }

    private long mLastBackClickMM;

    /**
     * Leaving needs two back presses within 2000 ms. Example: a press at 10,000 ms stores that
     * time and shows a toast; a press at 11,500 ms is 1,500 ms later, so the default back handling
     * runs. The stored time starts at 0, so the first press after launch always shows the toast.
     */
    @Override
    public void onBackPressed() {
        long currentTimeMM = System.currentTimeMillis();
        if (currentTimeMM - mLastBackClickMM > 2000) {
            ToastUtils.showInfo("再次点击返回退出" + getString(R.string.app_name), false);
            mLastBackClickMM = currentTimeMM;
            return;
        }
        super.onBackPressed();
    }

    /**
     * Chooses the start point, asks for the located city, builds the overlays and the touch
     * marker, and wires the camera, marker and map-click listeners. Overlays that react to zoom or
     * marker taps receive the shared listener list and map that these listeners iterate.
     */
    private void initOverlays() {
        AMapLocation gpsLocation = AMapLocateManager.getInstance().getGpsLocation();
        // A missing fix, or a latitude or longitude below 1 such as an unset 0,0, falls back to
        // the fixed GeoPoints position.
        if (gpsLocation == null || gpsLocation.getLatitude() < 1 || gpsLocation.getLongitude() < 1) {
            initPoint = GeoPoints.zhu_zi_lin;
        } else {
            DPoint tempPoint = LocationUtils.getLatLng(gpsLocation);
            initPoint = new LatLng(tempPoint.getLatitude(), tempPoint.getLongitude());
        }
        DataRequestSender.getLocationCitySync(true, "");

        // The layer overlay gets the handler so it can post the auto-layer icon messages handled
        // above.
        ovAddLayerOverlay = new LayerOverlay(mapView, handler);
        ovAddLayerOverlay.refresh();

        //台风绘制
        ovTyphooForecastOverlay = new TyphooForecastOverlay(mZoomListeners, mapView, context,markerClickListeners);
        ovTyphooLiveOverlay = new TyphooLiveOverlay(mapView, context, mZoomListeners, markerClickListeners);
        ovTyphooEffectCityOverlay = new TyphooEffectCityOverlay(mapView, markerClickListeners);

        //告警状态栏
        ovAlarmsOverlay = new AlarmsOverlay(mapView);
        ovAlarmsOverlay.refresh();
        //触摸点绘制
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.zIndex(20);
        markerOptions.anchor(0.5f, 1);
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_touch_point));
        markerOptions.position(initPoint);
        ovSzCicle = new SzCicleOverlay(mapView, initPoint, mZoomListeners);
        ovTouchMoveOverlay = aMap.addMarker(markerOptions);

        //点击相机位置变化监听listener
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            private int lastZoom = 0;

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            // When a move finishes, the zoom is truncated to an int: 4 or below removes the
            // affected-city markers, anything higher adds them. Example: zoom 4.8 becomes 4 and
            // removes them, while 5.2 becomes 5 and adds them. Each zoom listener then receives
            // the exact float zoom.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                lastZoom = (int) cameraPosition.zoom;
                if ((int) cameraPosition.zoom <= 4) {
                    ovTyphooEffectCityOverlay.removeAllMarkers();
                } else {
                    ovTyphooEffectCityOverlay.addMarkers();
                }
                if (!mZoomListeners.isEmpty()) {
                    for (BaiduMapView.MyZoomListener listener : mZoomListeners) {
                        listener.zoomChanged(cameraPosition.zoom);
                        // curZoomLevel is only updated inside this loop, so it changes only while
                        // at least one zoom listener is registered.
                        curZoomLevel = cameraPosition.zoom;
                    }
                }
            }
        });
        //点击marker监听
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (markerClickListeners.containsKey(marker)) {
                    markerClickListeners.get(marker).onMarkerClick(marker);
                    return true;
                }
                return false;
            }
        });

        //地图点击监听
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                geoCodeLatlon = latLng;
                LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
            }
        });

         // Requests every map layer; the layer overlay is redrawn when the add-layer events
         // arrive.
         DataRequestSender.requestAllMapLayersSync(null);

    }

    /**
     * Inflates a text label in the given colour. initView turns it into a marker icon through
     * BitmapDescriptorFactory.fromView to caption the warning lines.
     */
    protected View getMyView(String desc, int color) {
        View view = getLayoutInflater().inflate(R.layout.merge_rotate_map, null);
        TextView t = view.findViewById(R.id.txt_rotate);
        t.setText(desc);
        t.setTextColor(color);
        return view;
    }

    /**
     * Reads a whole asset file into a byte array sized by available(), for use as map style data.
     * The stream is closed in finally whether or not the read succeeded.
     */
    private static byte[] getAssetsStyle(Context context, String fileName) {
        byte[] buffer = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets()
                    .open(fileName);
            int length = inputStream.available();
            buffer = new byte[length];
            inputStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i("ggggg", buffer.toString());
        return buffer;
    }

    /**
     * Makes sure aMap is set with zoom buttons hidden, applies the asset style and draws the two
     * warning lines with their captions. It then binds the layout views, the refresh animation,
     * the long-press full-screen toggle, the sliding menu and the bottom info drawer. Nearly every
     * event handler reads views bound here.
     */
    private void initView() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
        // Custom styling must be enabled for the style bytes from style.data and style_extra.data
        // to take effect.
        CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
        customMapStyleOptions.setEnable(true);
        customMapStyleOptions.setStyleData(getAssetsStyle(context, "style.data"));
        customMapStyleOptions.setStyleExtraData(getAssetsStyle(context, "style_extra.data"));
        aMap.setCustomMapStyle(customMapStyleOptions);

        // Solid yellow line through six fixed points. Its caption marker below sits on its 126.99
        // longitude and reads "24-hour warning line".
        aMap.addPolyline(new PolylineOptions().
                add(new LatLng(34, 126.99), new LatLng(21.97, 126.99), new LatLng(17.97, 118.99)
                        , new LatLng(10.97, 118.99), new LatLng(4.49, 113.02), new LatLng(-0.03, 104.99))
                .width(2)
                .setDottedLine(false)
                .color(Color.argb(255, 241, 244, 12)));


        // Dotted yellow line through four fixed points; the "48-hour warning line" caption sits on
        // its 131.98 longitude.
        aMap.addPolyline(new PolylineOptions().
                add(new LatLng(33.96, 131.98), new LatLng(14.97, 131.98), new LatLng(-0.03, 119.96), new LatLng(-0.03, 104.99))
                .width(2)
                .setDottedLine(true)
                .color(Color.argb(255, 241, 244, 12)));

        aMap.addMarker(new MarkerOptions().position(new LatLng(21.97, 131.98)).icon(BitmapDescriptorFactory.fromView(getMyView("48小时警戒线", 0xFF49B23C))));
        aMap.addMarker(new MarkerOptions().position(new LatLng(23.97, 126.99)).icon(BitmapDescriptorFactory.fromView(getMyView("24小时警戒线", 0xFFEC8A05))));


        // Starting the throttle clock now means the refresh button ignores taps for the first 2000
        // ms.
        refreshTime = System.currentTimeMillis();

        lyLocateInfo = getViewById(R.id.lyLocateInfo);
        lyMapOver = getViewById(R.id.lyMapOver);
        tvMapNo = getViewById(R.id.tvMapNo);
        // The map version shown comes from preferences and is replaced when EventMapVerChanged
        // arrives.
        String versionNo = SpUtils.getAndroidMapVersion();
        tvMapNo.setText(versionNo);

        btnPreventionGuidelines = getViewById(R.id.btnPreventionGuidelines);
        tabView = getViewById(R.id.tabView);
        lyContainer = getViewById(R.id.lyContainer);
        ivUnFullscreen = findViewById(R.id.ivUnFs);
        btnShowRadarAutoIcon = findViewById(R.id.btnShowRadarAutoIcon);
        btnShowWindAutoIcon = findViewById(R.id.btnShowWindAutoIcon);
        btnShowRainAutoIcon = findViewById(R.id.btnShowRainAutoIcon);
        tvLocateCity = getViewById(R.id.tvLocateCity);
        tvTime = getViewById(R.id.tvTime);
        lyTyphoonContainer = getViewById(R.id.lyTyphoonContainer);

        btnRefresh = getViewById(R.id.btnRefresh);

        // The fade sets isAnimating while it plays. The refresh case in onClick ignores taps until
        // onAnimationEnd clears the flag and shows the button again.
        animBtn = AnimationUtils.loadAnimation(context, R.anim.fade);
        animBtn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                btnRefresh.clearAnimation();
                isAnimating = false;
                btnRefresh.setVisibility(View.VISIBLE);
            }
        });

        // Detects a long press on the map and toggles full screen, while always returning false so
        // AMap still gets every gesture. Each ACTION_DOWN bumps downIndex and schedules a
        // LongPressCheck carrying that index.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            int curX, curY;
            boolean isSinglePressed = false;
            int downX = 0, downY = 0;
            // Movement tolerance of 25 dp, converted to pixels.
            int checkDis = PxUtil.dip2px(25);
            private int downIndex = 0;

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isSinglePressed = true;
                        downIndex++;
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        // The delay is 1000 ms, or 1500 ms while the overlay controls are visible.
                        int time = 1000;
                        if (lyMapOver.getVisibility() == View.VISIBLE) {
                            time = 1500;
                        }
                        handler.postDelayed(new LongPressCheck(downIndex), time);
                        break;
                    case MotionEvent.ACTION_UP:
                        isSinglePressed = false;
                        curX = (int) event.getX();
                        curY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger cancels the pending long press, so pinch zooms never
                        // toggle full screen.
                        isSinglePressed = false;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curX = (int) event.getX();
                        curY = (int) event.getY();
                        break;
                }
                return false;
            }

            // 长按地图时切换全屏
            class LongPressCheck implements Runnable {

                private int downIndex1 = 0;

                public LongPressCheck(int downIndex) {
                    this.downIndex1 = downIndex;
                }

                @Override
                public void run() {
                    if (isSinglePressed && downIndex1 == downIndex) {
                        if (Math.abs(curX - downX) < checkDis && Math.abs(curY - downY) < checkDis) {
                            // Toggles full screen: hides the overlay controls and shows the exit
                            // icon, or the reverse. Tapping ivUnFs also restores the controls.
                            if (lyMapOver.getVisibility() == View.VISIBLE) {
                                lyMapOver.setVisibility(View.INVISIBLE);
                                ivUnFullscreen.setVisibility(View.VISIBLE);
                            } else {
                                lyMapOver.setVisibility(View.VISIBLE);
                                ivUnFullscreen.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }

        });
        // Left sliding menu attached to the content. btnSetUp toggles it, and its rows use this
        // activity's onClick.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setBehindOffsetRes(R.dimen.sk_padding_bottom);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        View view = LayoutInflater.from(this).inflate(R.layout.slidingmenu_item, null);
        menu.setMenu(view);

        ivPic = view.findViewById(R.id.ivPic);
        llTyphoonRank = view.findViewById(R.id.llTyphoonRank);
        ivPic.setOnClickListener(this);
        llTyphoonRank.setOnClickListener(this);
        llTyphoonPrepare = view.findViewById(R.id.llTyphoonPrepare);
        llTyphoonPrepare.setOnClickListener(this);
        llEmergencyShelters = view.findViewById(R.id.llEmergencyShelters);
        llEmergencyShelters.setOnClickListener(this);
        llAskAndHelp = view.findViewById(R.id.llAskAndHelp);
        llAskAndHelp.setOnClickListener(this);

        llProblems = view.findViewById(R.id.llProblems);
        llProblems.setOnClickListener(this);

        rlSetScopeContainer = view.findViewById(R.id.rlSetScopeContainer);
        rlSetScopeContainer.setOnClickListener(this);

        ivPushTimeArrow = view.findViewById(R.id.ivPushTimeArrow);
        ivPushTimeArrow.setOnClickListener(this);

        ivScopeArrow = view.findViewById(R.id.ivScopeArrow);
        ivScopeArrow.setOnClickListener(this);

        ivMapArrow = view.findViewById(R.id.ivMapArrow);
        ivMapArrow.setOnClickListener(this);

        tvSet = view.findViewById(R.id.tvSet);
        tvSet.setOnClickListener(this);
        tvPush = view.findViewById(R.id.tvPush);
        tvPush.setOnClickListener(this);
        tvSetTime = view.findViewById(R.id.tvSetTime);
        tvSetTime.setOnClickListener(this);
        tvPushTime = view.findViewById(R.id.tvPushTime);
        tvScope = view.findViewById(R.id.tvScope);
        tvSetScope = view.findViewById(R.id.tvSetScope);
        tvSetScope.setOnClickListener(this);
        tvAbout = view.findViewById(R.id.tvAbout);
        tvAbout.setOnClickListener(this);
        tvRecommended = view.findViewById(R.id.tvRecommended);
        tvRecommended.setOnClickListener(this);
        tvTyphoonRank = view.findViewById(R.id.tvTyphoonRank);
        tvTyphoonRank.setOnClickListener(this);
        tvMap = view.findViewById(R.id.tvMap);
        lyAppContainer = view.findViewById(R.id.lyAppContainer);
        rlMapTypeContainer = view.findViewById(R.id.rlMapTypeContainer);
        rlMapTypeContainer.setOnClickListener(this);
        tvWeibo = view.findViewById(R.id.wb);
        tvWeibo.setOnClickListener(this);
        tbPushSwitch = view.findViewById(R.id.tbPushSwitch);
        // The push switch state is saved under KEY_OPEN_PUSH_FUNCTION and defaults to on.
        tbPushSwitch.setChecked(SpUtils.getBoolean("KEY_OPEN_PUSH_FUNCTION", true));

        tbPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.saveBoolean("KEY_OPEN_PUSH_FUNCTION", isChecked);
            }
        });
        svSlidingMenu = view.findViewById(R.id.svSlidingMenu);

        tvVersionNumber = view.findViewById(R.id.tvVersionNumber);
        tvVersionNumber.setText("版本号：V" + AppUtil.getVerName());
        //底部信息栏
        drawer = findViewById(R.id.drawer);
        lyTyphoonInfo = findViewById(R.id.lyTyphoonInfo);
        tvTyphoonName = findViewById(R.id.tvTyphoonName);
        tvTyinfo = findViewById(R.id.tvTyinfo);
        tvTyphoonDetails = findViewById(R.id.tvTyphoonDetails);
        tvLocation = findViewById(R.id.tvLocation);
        ivAlarm1 = findViewById(R.id.ivAlarm1);
        ivAlarm2 = findViewById(R.id.ivAlarm2);
        btnSelectTyphoon = findViewById(R.id.btnSelectTyphoon);

        btnToTyphoonDetails = getViewById(R.id.btnToTyphoonDetails);

        dataLineView = findViewById(R.id.dataLineView);
        rainfallView = findViewById(R.id.dataRainfallView);
        gvWeather = findViewById(R.id.gvWeather);
        tvWatchBeforeState = findViewById(R.id.tvWatchBeforeState);
        tvWatchBeforeState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history link needs the located city; taps before it has loaded do nothing.
                if (GlobalConstants.locateCity != null) {
                    String url = "http://typhoon-api.example:80/apiweb/typhoonNews.jsp?cityid=" + GlobalConstants.locateCity.currentCity.cityid;
                    CommonWebviewActivity.launch(MainActivity.this, url, "历史动态");
                }
            }
        });
        lyTyphoonMsg = findViewById(R.id.lyTyphoonMsg);
        // Vertical swipe on the summary strip. Moving the finger up more than 30 px opens the
        // drawer, moving it down more than 30 px closes it, and only such swipes are consumed.
        // Example: down at 400 and up at 350 gives 50, so the drawer opens. A 20 px drift does
        // neither and returns false.
        lyTyphoonMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eid = event.getAction();
                boolean handled = false;
                switch (eid) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upY = event.getY();
                        if (downY - upY > 30) {
                            if (!drawer.isOpened()) {
                                animateOpen();
                            }
                            handled = true;
                        }
                        if (upY - downY > 30) {
                            if (drawer.isOpened()) {
                                animateClose();
                            }
                            handled = true;
                        }
                        break;
                }
                return handled;
            }
        });
        addRecommendApps();

    }

    /**
     * Opening needs GlobalConstants.locateCity; without it a toast asks the user to wait.
     * Otherwise the drawer content is filled from that city, the panel slides down to y 0, the
     * handle hides and the details button gets the down arrow.
     */
    private void animateOpen() {
        if (GlobalConstants.locateCity == null) {
            Toast.makeText(context, "数据加载中，请稍后", Toast.LENGTH_LONG).show();
            return;
        }
        upLocationCity(GlobalConstants.locateCity);
        drawer.getHandle().setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.from_above_down);
        lyTyphoonInfo.startAnimation(animation);
        lyTyphoonInfo.setY(0);
        drawer.animateOpen();
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.tf_index_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnToTyphoonDetails.setCompoundDrawables(drawable, null, null, null);

    }

    private int decorViewH = 0;

    /**
     * Places the panel at the bottom of the content area: y is the content height minus the panel
     * height, for example 1800 - 300 = 1500. It then closes the drawer and switches the details
     * button to the other arrow icon.
     */
    private void animateClose() {
        drawer.getHandle().setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.from_the_bottom_up);
        lyTyphoonInfo.startAnimation(animation);
        decorViewH = getWindow().findViewById(android.R.id.content).getHeight();
        lyTyphoonInfo.setY(decorViewH - lyTyphoonInfo.getHeight());
        drawer.animateClose();
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.tf_index_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnToTyphoonDetails.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Copies a LocationCity into the drawer: news text, city name, up to two alarm icons, and the
     * wind, weather and rainfall views.
     */
    private synchronized void upLocationCity(LocationCity currentCity) {
        if (currentCity.tyid != null && !currentCity.tyid.equals("")) {

        }
        tvTyphoonDetails.setText(currentCity.newInfo);
        tvLocation.setText(currentCity.currentCity.cityName);
        // Alarm icons need both the outer and the city alarm lists non-empty, and the images come
        // from the city list. Example: a city list of one entry shows ivAlarm1 and hides ivAlarm2;
        // three entries show only the first two.
        if (!currentCity.alarmList.isEmpty() && !currentCity.currentCity.alarmList.isEmpty()) {
            ivAlarm1.setImageBitmap(PicUtil.getRes(currentCity.currentCity.alarmList.get(0)));
            ivAlarm1.setVisibility(View.VISIBLE);
            if (currentCity.currentCity.alarmList.size() > 1) {
                ivAlarm2.setImageBitmap(PicUtil.getRes(currentCity.currentCity.alarmList.get(1)));
                ivAlarm2.setVisibility(View.VISIBLE);
            } else {
                ivAlarm2.setVisibility(View.GONE);
            }
        } else {
            ivAlarm1.setVisibility(View.GONE);
            ivAlarm2.setVisibility(View.GONE);
        }
        dataLineView.setDatalist(currentCity.placeWindDatas);

        gvWeather.updata(currentCity.weatherForecasts);

        rainfallView.setDatalist(currentCity.rainfallInfos);


    }

    /**
     * Splits a typhoon summary into a name and wind text. The no-typhoon prompt is shown as it is.
     * Otherwise nothing happens without a selected typhoon, and text is written only when the
     * stored path has points and content is non-empty.
     */
    public synchronized void updataTyhoonInfo2(String content) {
        if (content.equals(context.getString(R.string.no_typhoon_prompt))) {
            tvTyphoonName.setText(context.getString(R.string.no_typhoon_prompt));
            tvTyinfo.setText("");
        } else if (TyphoonSelectView.getSelf(context).getCurSelectTyphoon() == null) {
            return;
        } else if (tvTyphoonName != null) {
            if (typhoonPath != null && typhoonPath.typhoonPoints.size() > 0 && !TextUtils.isEmpty(content)) {
                // The longer marker is tested first because it contains the shorter one. The name
                // runs from the first space to the marker, or from the start when there is no
                // space or the space sits right before the marker. Example: in "1 X 最大中心风力12级" the
                // space is at 1 and the marker at 4, so the name is " X " and the info text starts
                // at the marker.
                if (content.contains("最大中心风力")) {
                    int starts = Math.max(content.indexOf(' '), 0);
                    int ends = content.indexOf("最大中心风力");
                    if (ends - 1 > starts) {
                        tvTyphoonName.setText(content.substring(starts, ends));
                    } else {
                        tvTyphoonName.setText(content.substring(0, ends));
                    }
                    int indexTe = content.indexOf("最大中心风力");
                    tvTyinfo.setText(content.substring(indexTe));
                } else if (content.contains("中心风力")) {
                    int starts = Math.max(content.indexOf(' '), 0);
                    int ends = content.indexOf("中心风力");
                    if (ends - 1 > starts) {
                        tvTyphoonName.setText(content.substring(starts, ends));
                    } else {
                        tvTyphoonName.setText(content.substring(0, ends));
                    }
                    int indexTe = content.indexOf("中心风力");
                    tvTyinfo.setText(content.substring(indexTe));
                } else if (!"null".equals(content)) {
                    tvTyinfo.setText(content);
                }
            }
        }
    }

    /**
     * Adds two recommendation entries to the menu's app row. Each has weight 1 and zero width, so
     * they share the row equally, and tapping one opens its page with an ACTION_VIEW intent. The
     * row is revealed by the tvRecommended menu item.
     */
    private synchronized void addRecommendApps() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        View szWeatherView = inflater.inflate(R.layout.item_app_recommend, null);
        ImageView ivSzWeather = szWeatherView.findViewById(R.id.ivAppIcon);
        ivSzWeather.setImageResource(R.drawable.icon_shenzhen_weather);
        TextView tvSzWeatherName = szWeatherView.findViewById(R.id.tvAppName);
        tvSzWeatherName.setText("深圳天气");
        tvSzWeatherName.setTextColor(0xffffffff);
        szWeatherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://m.anzhi.com/info_875074.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        lyAppContainer.addView(szWeatherView, layoutParams);

        View myWeatherView = inflater.inflate(R.layout.item_app_recommend, null);
        ImageView ivMyWeather = myWeatherView.findViewById(R.id.ivAppIcon);
        ivMyWeather.setImageResource(R.drawable.icon_my_city_weather);
        TextView tvMyWeatherName = myWeatherView.findViewById(R.id.tvAppName);
        tvMyWeatherName.setText("我的都市天气");
        tvMyWeatherName.setTextColor(0xffffffff);
        myWeatherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://m.anzhi.com/info_1086966.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        lyAppContainer.addView(myWeatherView, layoutParams);
    }

    float downY, upY;

    /**
     * Pushes a path into every typhoon overlay and the function panel, and stamps the refresh
     * time. The summary passed to updataTyhoonInfo2 and FunctionView comes from the typhoonPath
     * field; both shown callers set that field to this same path before calling.
     */
    private synchronized void updateTyphoonPath(TyphoonPath typhoonPath) {
        if (typhoonPath != null) {
            ovTyphooForecastOverlay.refresh(typhoonPath);
            // A path without an id or info shows the no-typhoon prompt instead of a summary.
            if (TextUtils.isEmpty(typhoonPath.tyid) || TextUtils.isEmpty(typhoonPath.tyinfo)) {
                updataTyhoonInfo2(getString(R.string.no_typhoon_prompt));
            } else {
                updataTyhoonInfo2(this.typhoonPath.tyinfo);
            }
            ovTyphooLiveOverlay.setPointlist1(typhoonPath.typhoonPoints1);
            ovTyphooLiveOverlay.setPointlist2(typhoonPath.typhoonPoints2);
            ovTyphooLiveOverlay.setTyphoonPath(typhoonPath);
            ovTyphooLiveOverlay.setNamelist(typhoonPath.typhoonNameList);
            ovTyphooLiveOverlay.setPointlist(typhoonPath.typhoonPoints);
            ovTyphooEffectCityOverlay.setTyphoonEffectlist(typhoonPath.effectCitys);
            tvTime.setText(DateUtils.getFormatedDateYMDHM2(System.currentTimeMillis()));
            FunctionView.getSelf(context, mapView).updateForeOver(this.typhoonPath);
        }
    }

    /**
     * Stores the city globally and shows its name. The guide links and the touch-city request in
     * onCreate depend on that global.
     */
    private synchronized void updateTouchCity(CityInfo location) {
        GlobalConstants.curTouchCity = location;
        tvLocateCity.setText(location.cityName);
    }

    /**
     * Single dispatcher for the layout buttons and sliding-menu rows, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExpertDiagram://专家用图
                CommonWebviewActivity.launch(this, "http://typhoon-api.example:80/apiweb/expertuseImg.jsp?type=ec&num=500", "专家用图");
                break;
            case R.id.btnForecastSelection://路径显示
                OverlayForecastSelectionDialog selectionDialog = new OverlayForecastSelectionDialog(context, typhoonPath,false);
                selectionDialog.show();
                break;
            case R.id.btnPreventionGuidelines:
                // Guide pages are built from the touch city's id, so each guide case first checks
                // that the city exists and otherwise shows a toast.
                if (GlobalConstants.curTouchCity == null) {
                    ToastUtils.showInfo("未获取到城市信息", false);
                } else {
                    CommonWebviewActivity.launch(this, generateGuideUrl("currGuide"),
                            "当前防御指引");
                }
                break;
            case R.id.btnProductOverlay://产品的
                new OverlayForecastSelectionDialog(context, typhoonPath,true).show();

                break;
            case R.id.btnRefresh://刷新点
                // Ignored while the fade plays or within 2000 ms of the last refresh. Otherwise it
                // moves the marker back to the last GPS fix and requests the city and path there.
                // The typhoon id is the current path's, else the selected typhoon's, else empty.
                if (!isAnimating && System.currentTimeMillis() - refreshTime > 2000) {
                    refreshTime = System.currentTimeMillis();
                    LatLng latLng = new LatLng(locationLat, locationLon);
                    ovTouchMoveOverlay.setPosition(latLng);
                    btnRefresh.setAnimation(animBtn);
                    DataRequestSender.getLatLngCitySync(locationLon, locationLat, true, locationCityid);
                    String cid;
                    if (typhoonPath != null) {
                        cid = typhoonPath.tyid;
                    } else {
                        Typhoon curSelectTyphoon = TyphoonSelectView.getSelf(context).getCurSelectTyphoon();
                        cid = "";
                        if (curSelectTyphoon != null) {
                            cid = curSelectTyphoon.tyid;
                        }
                    }
                    DataRequestSender.getTyphoonPathSync(cid, locationLat, locationLon, false, true);

                }
                break;
            case R.id.btnSelectTyphoon://热带风暴
                lyContainer.removeAllViews();
                lyContainer.addView(TyphoonSelectView.getSelf(context));
                break;
            case R.id.btnSetUp:
                menu.toggle();
                break;
            case R.id.btnToMyLocation:
                //移动到台风位置
                LatLng latLng = ovTyphooLiveOverlay.getPathPoint(isZoomedOut);
                if (latLng == null) {
                    latLng = new LatLng(locationLat, locationLon);
                }
                if (isZoomedOut) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8), 1000, null);
                    isZoomedOut = false;
                } else {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5), 1000, null);
                    isZoomedOut = true;
                }

                break;
            case R.id.btnToTyphoonDetails:
                if (!drawer.isOpened()) {
                    animateOpen();
                } else {
                    animateClose();
                }
                break;
            case R.id.ivUnFs:
                lyMapOver.setVisibility(View.VISIBLE);
                ivUnFullscreen.setVisibility(View.INVISIBLE);
                break;
            case R.id.tvRecommended://推荐应用

                // Reveals the app row and scrolls the menu to the bottom so the row is in view.
                lyAppContainer.setVisibility(View.VISIBLE);
                svSlidingMenu.fullScroll(View.FOCUS_DOWN);
                break;
            case R.id.rlMapTypeContainer://地图类型
                showPopupWindow(tvMap);
                break;
            case R.id.llTyphoonRank://台风等级说明
                if (GlobalConstants.curTouchCity != null) {
                    CommonWebviewActivity.launch(this, generateGuideUrl("typhoonGrade2"),
                            "台风等级说明");
                } else {
                    ToastUtils.showInfo("未获取到城市信息", false);
                }

                break;
            case R.id.llTyphoonPrepare://台风前准备
                if (GlobalConstants.curTouchCity != null) {
                    CommonWebviewActivity.launch(this, generateGuideUrl("tyhoonPlan"),
                            "台风来临前的准备");
                } else {
                    ToastUtils.showInfo("未获取到城市信息", false);
                }
                break;
            case R.id.llEmergencyShelters://应急避难场所
                if (GlobalConstants.curTouchCity != null) {
                    CommonWebviewActivity.launch(this, generateGuideUrl("shelter2"),
                            "应急避难场所");
                } else {
                    ToastUtils.showInfo("未获取到城市信息", false);
                }
                break;
            case R.id.llAskAndHelp://咨询求助方式
                if (GlobalConstants.curTouchCity != null) {

                    CommonWebviewActivity.launch(this, generateGuideUrl("consultAndHelp2"), "咨询及求助方式");
                } else {
                    ToastUtils.showInfo("未获取到城市信息", false);
                }
                break;
            case R.id.llProblems:
                //app问题反馈
                Uri uri = Uri.parse("mailto:feedback@typhoon-app.example");
                // Opens a mail composer with the app version in the subject. startActivity throws
                // when no app handles the intent, and the catch absorbs that.
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                String version = "v" + AppUtil.getVerName();
                String subject = "台风 " + version + " 问题反馈";
                intent.putExtra(Intent.EXTRA_EMAIL, "feedback@typhoon-app.example");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();

                }

                break;
            case R.id.rlSetScopeContainer://设置范围
                showScopePopupWindow(tvScope);
                break;
            case R.id.wb:
                String url = "http://social-web.example/WeChat/data/weiweb/index.html?ver=1.2";//微博互动
                CommonWebviewActivity.launch(this, url, "微博互动");
                break;
            case R.id.tvTyphoonRank://台风等级说明
                if (GlobalConstants.curTouchCity != null) {
                    CommonWebviewActivity.launch(this, generateGuideUrl("typhoonGrade2"),
                            "台风等级说明");
                } else {
                    ToastUtils.showInfo("未获取到城市信息", false);
                }
                break;

        }

    }

    /**
     * Requests the path, with an empty typhoon id, and all layers at the current GPS point; it
     * does nothing without a fix. Called from the first location event and after returning from
     * GPS settings.
     */
    private synchronized void refreshTyphoonPath() {
        DPoint latLng = AMapLocateManager.getInstance().getGpsLatlng();
        if (latLng != null) {
            DataRequestSender.getTyphoonPathSync("", latLng.getLatitude(), latLng.getLongitude(),
                    true, true);

            DataRequestSender.requestAllMapLayersSync(null);
        }
    }


    boolean isTyphoonLiveCenter = false;

    /**
     * Reads GlobalConstants.curTouchCity.cityid, so callers check that the touch city is set
     * first.
     */
    public String generateGuideUrl(String basUrl) {
        return "http://typhoon-api.example:80/apiweb/" + basUrl + ".jsp?cityid=" + GlobalConstants.curTouchCity.cityid;
    }


    /**
     * Shows the push window from preferences, defaulting to "07:00 -21:00". The modulo keeps
     * stored values in range: an hour stored as 25 shows as 01.
     */
    public void updatePushTime() {
        int fromHour = SpUtils.getInt("KEY_PUSH_TIME_FROM_HOUR", 7) % 24;
        int fromMin = SpUtils.getInt("KEY_PUSH_TIME_FROM_MIN", 0) % 60;
        int toHour = SpUtils.getInt("KEY_PUSH_TIME_TO_HOUR", 21) % 24;
        int toMin = SpUtils.getInt("KEY_PUSH_TIME_TO_MIN", 0) % 60;
        String timeZone = String.format("%02d", fromHour) + ":" + String.format("%02d", fromMin) +
                " -" + String.format("%02d", toHour) + ":" + String.format("%02d", toMin);
        tvPushTime.setText(timeZone);
    }


    //--------------------------------------------分发消息------------------------------------------------------//

    public void onEventMainThread(EventMapVerChanged event) {
        tvMapNo.setText(event.androidMapVer);
    }

    /**
     * Uses the same threshold as the camera listener: zoom 4 or less hides the affected-city
     * markers. This EventBus delivers methods named onEventMainThread on the main thread, so all
     * these handlers may touch views directly.
     */
    public void onEventMainThread(EventMapZoomChanged event) {
        if (event.newZoom <= 4) {
            ovTyphooEffectCityOverlay.removeAllMarkers();
        } else {
            ovTyphooEffectCityOverlay.addMarkers();
        }
    }

    /**
     * Shows the panel for tabs 1 to 4 (typhoon list, functions, guide, settings); any other tab
     * number leaves the panel empty.
     */
    public void onEventMainThread(EventTabChanged event) {
        lyContainer.removeAllViews();
        switch (event.curTab) {
            case 1:
                lyContainer.addView(TyphoonSelectView.getSelf(context));
                break;
            case 2:

                lyContainer.addView(FunctionView.getSelf(context, mapView));
                break;
            case 3:
                lyContainer.addView(GuideView.getSelf(context));

                break;
            case 4:
                lyContainer.addView(SetView.getSelf(context));
                break;
        }
    }

    /**
     * Switching typhoon stores the choice and asks for the alarm signal at the touch marker's
     * point, converted to GPS coordinates. The typhoon name with dots stays on screen until the
     * reply arrives.
     */
    public void onEventMainThread(EventTyphoonSelectChanged event) {
        lyContainer.removeAllViews();
        TyphoonSelectView.getSelf(context).setCurSelectTyphoon(event.newTyphoon);

        DPoint latLng = LocationUtils.gcjToGpsPointLatLng(ovTouchMoveOverlay.getPosition());

        DataRequestSender.getAlarmSignal(event.newTyphoon.tyid, latLng.getLatitude(), latLng.getLongitude(), new UINotifyListener<String>() {

            @Override
            public synchronized void onSucceed(String result) {
                super.onSucceed(result);
                RequestResult rs = RequestResult.parser(result);
                // Replies that fail to parse, are unsuccessful or carry returnData of 12
                // characters or fewer stop here without touching the screen.
                if(rs==null){
                    return;
                }
                if (!TextUtils.isEmpty(result) && rs.success && !TextUtils.isEmpty(rs.returnData)&&rs.returnData.length()>12) {
                    TyphoonPath typhoonPath = TyphoonPath.parser(rs.returnData);
                    if(typhoonPath!=null){
                        MainActivity.this.typhoonPath = typhoonPath;

                        if(MainActivity.this.typhoonPath.currentCity!=null){
                            // The global touch city is replaced by the reply's current city,
                            // stamped with the requested coordinates.
                            MainActivity.this.typhoonPath.currentCity.lat = latLng.getLatitude();
                            MainActivity.this.typhoonPath.currentCity.lon = latLng.getLongitude();
                            GlobalConstants.curTouchCity = MainActivity.this.typhoonPath.currentCity;
                        }
                    }

                } else {
                    return;
                }
                // Past the inner block, typhoonPath names the activity field again, so a path that
                // failed to parse leaves the earlier stored path in use.
                if (typhoonPath == null) {
                    return;
                }
                // A path with points shows the guide button and a details button naming the
                // selected typhoon. An empty one shows the no-typhoon prompt, hides both buttons
                // and reloads all layers.
                if (typhoonPath.typhoonPoints.size() > 0) {
                    btnPreventionGuidelines.setVisibility(View.VISIBLE);

                    Typhoon tp = TyphoonSelectView.getSelf(context).getCurSelectTyphoon();
                    String preNa = "";
                    if(tp!=null){
                        preNa=tp.tyname;
                    }
                    btnToTyphoonDetails.setText("查看["+ preNa +"]最新动态");
                    btnToTyphoonDetails.setVisibility(View.VISIBLE);
                } else {
                    btnPreventionGuidelines.setVisibility(View.GONE);
                    updataTyhoonInfo2(getString(R.string.no_typhoon_prompt));
                    btnToTyphoonDetails.setText("查看最新动态");
                    btnToTyphoonDetails.setVisibility(View.GONE);

                    DataRequestSender.requestAllMapLayersSync(null);
                }
                updateTyphoonPath(typhoonPath);
                // Always recentres on the live overlay here; the path-loaded handler recentres
                // only when moveToPath is set.
                ovTyphooLiveOverlay.center();
                if (typhoonPath != null && typhoonPath.alarmList != null) {
                    refreshTyphoonContainer(typhoonPath.alarmList);
                } else {
                    refreshTyphoonContainer(null);
                }
                btnRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
            }
        });
        tvTyphoonName.setText(event.newTyphoon.tyname + "......");
        tvTyinfo.setText("");
    }

    public void onEventMainThread(EventRefrseUi event) {
        btnRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Main path reply. It stores the path, which may be null, fills the summary and buttons,
     * updates the overlays and rebuilds the alarm strip. A null path gets the same prompt and
     * hidden buttons as a path without points.
     */
    public synchronized void onEventMainThread(EventTyphoonPathLoaded event) {
        btnRefresh.setVisibility(View.VISIBLE);

        typhoonPath = event.typhoonPath;
        if (event.typhoonPath != null) {

            if (event.typhoonPath.typhoonPoints.size() > 0) {
                btnPreventionGuidelines.setVisibility(View.VISIBLE);
                Typhoon curSelectTyphoon = TyphoonSelectView.getSelf(context).getCurSelectTyphoon();
                if (curSelectTyphoon == null) {
                    btnToTyphoonDetails.setText("查看最新动态");
                    // With no selected typhoon, the summary is split here at the shorter wind
                    // marker, from the first space or from the start. Example: " A 中心风力10级" has
                    // its space at 0 and the marker at 3, so the name is " A " and the info text
                    // starts at the marker.
                    if (!TextUtils.isEmpty(event.typhoonPath.tyinfo) && event.typhoonPath.tyinfo.contains("中心风力")) {
                        String name = event.typhoonPath.tyinfo.substring(Math.max(event.typhoonPath.tyinfo.indexOf(' '), 0), event.typhoonPath.tyinfo.indexOf("中心风力"));
                        tvTyphoonName.setText(name);
                        tvTyinfo.setText(event.typhoonPath.tyinfo.substring(event.typhoonPath.tyinfo.indexOf("中心风力")));
                    } else {
                        tvTyinfo.setText(event.typhoonPath.tyinfo);
                    }
                } else {
                    btnToTyphoonDetails.setText("查看[" + curSelectTyphoon.tyname + "]最新动态");
                }

                btnToTyphoonDetails.setVisibility(View.VISIBLE);
            } else {
                btnPreventionGuidelines.setVisibility(View.GONE);
                updataTyhoonInfo2(getString(R.string.no_typhoon_prompt));
                btnToTyphoonDetails.setText("查看最新动态");
                btnToTyphoonDetails.setVisibility(View.GONE);
                DataRequestSender.requestAllMapLayersSync(null);
            }

            updateTyphoonPath(event.typhoonPath);
            if (event.moveToPath) {
                ovTyphooLiveOverlay.center();
            }

        } else {
            btnPreventionGuidelines.setVisibility(View.GONE);

            DataRequestSender.requestAllMapLayersSync(null);
            updataTyhoonInfo2(getString(R.string.no_typhoon_prompt));
            btnToTyphoonDetails.setText("查看最新动态");
            btnToTyphoonDetails.setVisibility(View.GONE);

        }
        // Alarm images come from the path; a null path or list clears the strip.
        if (event.typhoonPath != null && event.typhoonPath.alarmList != null) {
            refreshTyphoonContainer(event.typhoonPath.alarmList);
        } else {
            refreshTyphoonContainer(null);
        }
    }

    public void onEventMainThread(EventLocationChanged event) {
        // Stores each GPS fix. The first fix animates the camera to zoom 6 at that point and also
        // triggers a single path refresh.
        if (event.newGpsLoc != null) {
            locationLat = event.newGpsLoc.getLatitude();
            locationLon = event.newGpsLoc.getLongitude();
            if (isFirshLocation && !TextUtils.isEmpty(locationLat + "")) {
                isFirshLocation = false;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationLat, locationLon), 6), 1000, null);
            }
            if (isRefreshTyphoonPath) {
                refreshTyphoonPath();
                isRefreshTyphoonPath = false;
            }
        }
    }

    public synchronized void onEventMainThread(EventTyphoonSelectViewDismiss event) {
        lyContainer.removeAllViews();
    }

    public synchronized void onEventMainThread(EventTouchCityLoaded event) {
        // Touch-city replies update the global touch city and the drawer; replies without a
        // current city are ignored.
        if (event.locationCity != null && event.locationCity.currentCity != null) {
            updateTouchCity(event.locationCity.currentCity);
            upLocationCity(event.locationCity);
        }
    }

    /**
     * Rebuilds the alarm strip from scratch. Each path that PicUtil resolves to a bitmap becomes a
     * width-fitting, full-height image with a 3 dp right gap; unresolved entries are skipped, and
     * a null or empty list leaves the strip empty.
     */
    private void refreshTyphoonContainer(List<String> alarmList) {
        lyTyphoonContainer.removeAllViews();
        if (alarmList != null && alarmList.size() > 0) {
            for (String path : alarmList) {
                Bitmap res = PicUtil.getRes(path);
                if (res != null) {
                    ImageViewWidthFit iv = new ImageViewWidthFit(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, 0, PxUtil.dip2px(3), 0);
                    iv.setLayoutParams(layoutParams);
                    iv.setImageBitmap(res);
                    lyTyphoonContainer.addView(iv);
                }
            }
        }
    }

    public void onEventMainThread(EventLocationCityLoaded event) {
        // Located-city replies update the touch city and drawer in the same way as touch-city
        // replies.
        if (event.locationCity != null && event.locationCity.currentCity != null) {
            updateTouchCity(event.locationCity.currentCity);
            upLocationCity(event.locationCity);

        }
    }

    public void onEventMainThread(EventAddLayerChanged event) {
        // Layer and alarm events only redraw the matching overlay from its own data.
        ovAddLayerOverlay.refresh();
    }

    public void onEventMainThread(EventAlarmsLoaded event) {
        ovAlarmsOverlay.refresh();
    }

    public void onEventMainThread(EventAlarmOverlayChanged event) {
        ovAlarmsOverlay.refresh();
    }

    public void onEventMainThread(EventSearchCitySelect event) {
        // A searched city moves the marker, shows the city name, and requests that city's data and
        // the path with the current typhoon id or the selected one. If tvLocateCity is null, only
        // the marker moves.
        if (event.city != null) {
            ovTouchMoveOverlay.setPosition(event.city.getBaiduPoint());

            if (tvLocateCity != null) {
                tvLocateCity.setText(event.city.cityname);

                DataRequestSender.getLatLngCitySync(event.city.lon, event.city.lat, true, event.city.cityid);

                String cid = "";
                if (typhoonPath != null) {
                    cid = typhoonPath.tyid;
                } else {
                    cid = "";
                    Typhoon curSelectTyphoon = TyphoonSelectView.getSelf(context).getCurSelectTyphoon();
                    if (curSelectTyphoon != null) {
                        cid = curSelectTyphoon.tyid;
                    }

                }

                DataRequestSender.getTyphoonPathSync(cid, event.city.lat, event.city.lon,
                        false, true);
            }
        }
    }

    public void onEventMainThread(EventAAddLayerLoaded event) {
        ovAddLayerOverlay.refresh();
        // Also invalidates the root layout so the refreshed layers are redrawn.
        content_main_rl.postInvalidate();
    }

    public void onEventMainThread(EventSelectTaiChanged event) {
        // Redraws the forecast overlay from the stored path at the last recorded zoom.
        ovTyphooForecastOverlay.refresh(typhoonPath);
        if (mapView != null) {
            ovTyphooForecastOverlay.setZoom(curZoomLevel);
        }
        mapView.postInvalidate();
    }

    /**
     * Refresh throttle state: isAnimating is set by the fade listener, and refreshTime by initView
     * and the refresh button.
     */
    private boolean isAnimating = false;
    private Animation animBtn = null;
    private long refreshTime = 0;

    public void addTopView() {
        if (this.topView == null) {
            return;
        }
        removeTopView();

    }

    public void removeTopView() {

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Matches the drawer handle's height to the info panel on each focus change. By then the
        // panel has been laid out; getHeight returns 0 before layout.
        ViewGroup.LayoutParams layoutParams = drawer.getHandle().getLayoutParams();
        layoutParams.height = getTyphoonInfoH();
        drawer.getHandle().setLayoutParams(layoutParams);
    }

    public int getTyphoonInfoH() {
        return lyTyphoonInfo.getHeight();
    }

    public void updateMapMode() {
        mapView.getMap().isTrafficEnabled();

    }

    private TextView tvVersionNumber;

    /**
     * Map-type picker shown below the anchor. A tap ticks only that row, updates the label, closes
     * the window and applies the type: 0 normal, 1 satellite, 2 satellite with traffic.
     */
    private synchronized void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popuwindow_view, null);
        // 设置按钮的点击事件
        ListView listView = contentView.findViewById(R.id.ppListView);
        PopuViewAdapter popuViewAdapter = new PopuViewAdapter();
        listView.setAdapter(popuViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ticks only the tapped row, so exactly one map type stays selected, as the
                // adapter's tick icons show.
                for (int i = 0; i < mapTypeChecked.size(); i++) {
                    if (i == position) {
                        mapTypeChecked.set(i, true);
                    } else {
                        mapTypeChecked.set(i, false);
                    }
                }
                tvMap.setText(mapTypeNames.get(position));
                popupWindow.dismiss();
                if (position == 0) {
                    mapView.getMap().setTrafficEnabled(false);
                    mapView.getMap().setMapType(AMap.MAP_TYPE_NORMAL);
                } else if (position == 1) {
                    mapView.getMap().setTrafficEnabled(false);
                    mapView.getMap().setMapType(AMap.MAP_TYPE_SATELLITE);
                } else {
                    mapView.getMap().setTrafficEnabled(true);
                    mapView.getMap().setMapType(AMap.MAP_TYPE_SATELLITE);
                }
            }
        });
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(contentView,
                250, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The window is 250 px wide and is shown 125 px to the left, half its width, so it centres
        // on the anchor's left edge.
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tf_set_profile_tck));
        // 显示PopupWindow
        popupWindow.showAsDropDown(view, -125, 0);


    }


    /**
     * Ticked state of the 300, 500 and 800 km range options at indexes 0 to 2; initData adds the
     * three entries.
     */
    private ArrayList<Boolean> scopeList = new ArrayList<>();

    /**
     * Builds the range popup fresh on each call and restores its ticks from scopeList. Tapping a
     * row flips both its tick icon and its flag, so the two stay in step.
     */
    private void showScopePopupWindow(View view) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.scope_popuwindow_view, null);
        rl300 = contentView.findViewById(R.id.rl300);
        rl500 = contentView.findViewById(R.id.rl500);
        rl800 = contentView.findViewById(R.id.rl800);
        iv300 = contentView.findViewById(R.id.iv300);
        iv500 = contentView.findViewById(R.id.iv500);
        iv800 = contentView.findViewById(R.id.iv800);
        int size = scopeList.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                if (scopeList.get(0) == true) {
                    iv300.setVisibility(View.VISIBLE);
                } else {
                    iv300.setVisibility(View.INVISIBLE);
                }
            } else if (i == 1) {
                if (scopeList.get(1) == true) {
                    iv500.setVisibility(View.VISIBLE);
                } else {
                    iv500.setVisibility(View.INVISIBLE);
                }
            } else {
                if (scopeList.get(2) == true) {
                    iv800.setVisibility(View.VISIBLE);
                } else {
                    iv800.setVisibility(View.INVISIBLE);
                }
            }

        }

        rl300.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv300.getVisibility() == View.INVISIBLE) {
                    iv300.setVisibility(View.VISIBLE);
                    scopeList.set(0, true);
                } else {
                    iv300.setVisibility(View.INVISIBLE);
                    scopeList.set(0, false);
                }
            }
        });
        rl500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv500.getVisibility() == View.INVISIBLE) {
                    iv500.setVisibility(View.VISIBLE);
                    scopeList.set(1, true);
                } else {
                    iv500.setVisibility(View.INVISIBLE);
                    scopeList.set(1, false);
                }
            }
        });
        rl800.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv800.getVisibility() == View.INVISIBLE) {
                    iv800.setVisibility(View.VISIBLE);
                    scopeList.set(2, true);
                } else {
                    iv800.setVisibility(View.INVISIBLE);
                    scopeList.set(2, false);
                }
            }
        });

        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(contentView,
                (int) getResources().getDimension(R.dimen.widget_minHeight), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The width and the left offset both come from widget_minHeight, so the popup is shifted
        // left by half its width.
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tf_set_profile_tck));

        // 显示PopupWindow
        popupWindow.showAsDropDown(view, -(int) getResources().getDimension(R.dimen.widget_minHeight) / 2, 0);

        //设置监听，在popuwindow消失的时候
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                boolean flg = true;
                // On dismiss, the label shows the first ticked range in 300, 500, 800 order, or
                // 800 when none is ticked. Example: with 500 and 800 ticked the loop stops at
                // index 1 and shows 500KM.
                for (int i = 0; i < 3; i++) {
                    if (scopeList.get(i) == true) {
                        if (i == 0) {
                            tvScope.setText("台风临近300KM");
                        } else if (i == 1) {
                            tvScope.setText("台风临近500KM");
                        } else {
                            tvScope.setText("台风临近800KM");
                        }
                        flg = false;
                        break;
                    }
                }
                if (flg){
                    tvScope.setText("台风临近800KM");
                }
            }
        });
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Forward geocode callback. With code 1000, a query naming a city and a stored tap point,
        // it moves the touch point there and sets the flag so the reverse callback does not repeat
        // the work.
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeQuery() != null
                    && !TextUtils.isEmpty(geocodeResult.getGeocodeQuery().getCity())) {
                if (geoCodeLatlon != null) {
                    isOnGeocodeSearched = true;
                    setOnclickTyphoon(geoCodeLatlon);
                }
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Reverse geocode for a map tap. With code 1000 and an address in a city, the tapped point
        // becomes the touch point unless the forward callback already handled it.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getCity())) {
                if (geoCodeLatlon != null && !isOnGeocodeSearched) {
                    setOnclickTyphoon(geoCodeLatlon);
                }
            }
        }
        // Cleared on every call, successful or not, so the skip applies to one callback only.
        isOnGeocodeSearched = false;
    }

    /**
     * Moves the marker and the range circle to the point, creating the circle if it is absent. It
     * then requests the city and the path there with the current typhoon id, else the selected
     * typhoon's, else empty.
     */
    private void setOnclickTyphoon(LatLng latLng) {
        ovTouchMoveOverlay.setPosition(latLng);
        removeTopView();

        if (ovSzCicle == null) {
            ovSzCicle = new SzCicleOverlay(mapView, latLng, mZoomListeners);
        } else {
            ovSzCicle.addToMap(latLng);
        }
        String tyid;
        if (typhoonPath != null) {

            tyid = typhoonPath.tyid;
        } else {
            Typhoon curSelectTyphoon = TyphoonSelectView.getSelf(context).getCurSelectTyphoon();
            if (curSelectTyphoon != null) {
                tyid = curSelectTyphoon.tyid;
            } else {
                tyid = "";
            }
        }
        DataRequestSender.getLatLngCitySync(latLng.longitude, latLng.latitude, true, tyid);
        DataRequestSender.getTyphoonPathSync(tyid, latLng.latitude, latLng.longitude, false, true);
    }

    /**
     * Lists mapTypeNames and shows a tick on each row whose mapTypeChecked entry is true. Rows are
     * recycled through ViewHold tags so views are looked up once per inflated row.
     */
    private class PopuViewAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public PopuViewAdapter() {
            super();
            inflater = LayoutInflater.from(MainActivity.this);
        }

        @Override
        public int getCount() {
            return mapTypeNames.size();
        }

        @Override
        public Object getItem(int position) {
            return mapTypeNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popu_item_view, null);
                viewHold = new ViewHold(convertView);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            viewHold.tvMapType.setText(mapTypeNames.get(position));
            if (mapTypeChecked.get(position)) {
                viewHold.ivMapCheck.setImageDrawable(getResources().getDrawable(R.drawable.ty_function_select));
            } else {
                viewHold.ivMapCheck.setImageDrawable(null);
            }
            return convertView;
        }

        private class ViewHold {
            private TextView tvMapType;
            private ImageView ivMapCheck;

            public ViewHold(View convertView) {
                tvMapType = convertView.findViewById(R.id.tvMapType);
                ivMapCheck = convertView.findViewById(R.id.ivMapCheck);
            }
        }
    }

    /**
     * Posts the app version to the given URL in the background. On the main thread it reads
     * returnData as a nested JSON object, stores downurl, and starts the update flow when isnew is
     * "1".
     */
    private class VersionCheckTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            JSONObject json = new JSONObject();
            JSONObject param = new JSONObject();

            String result = "";

            try {
                param.put("version", DeviceInfo.ver);
                DataRequestSender.getJsonData(json);
                json.put("Method", "typhoonIphone1GetVersionInfo");
                json.put("Param", param);
                result = DataRequestSender.postRequest(params[0], json);
            } catch (JSONException e) {

                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An empty result, as left when building the request throws, fails JSON parsing and is
            // caught, so nothing happens.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String returnData = json.optString("returnData");
                    json = new JSONObject(returnData);
                    String isnew = json.optString("isnew");
                    TyphoonApplication.instance.apkDownPath = json.optString("downurl");
                    if ("1".equals(isnew)) {
                        UpdateUtil.proVersion(MainActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
