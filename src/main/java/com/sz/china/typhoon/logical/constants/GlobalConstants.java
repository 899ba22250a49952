/*
 * Holds process-wide state in static fields: storage paths, whose directories are created when the
 * class loads, plus located and touched cities, selected typhoon agencies, map layers and alarms.
 * Setters for the agency set, selected layers, loaded layers, alarms and alarm-overlay visibility
 * each post a greenrobot EventBus event after changing the field, so subscribers re-read state
 * through the getters. Agency-set methods are synchronized on the class; the layer and alarm
 * accessors are not and rely only on volatile fields.
 */
package com.sz.china.typhoon.logical.constants;

import android.os.Environment;
import android.support.v4.util.LruCache;

import com.sz.china.typhoon.logical.events.EventAAddLayerLoaded;
import com.sz.china.typhoon.logical.events.EventAddLayerChanged;
import com.sz.china.typhoon.logical.events.EventAlarmOverlayChanged;
import com.sz.china.typhoon.logical.events.EventAlarmsLoaded;
import com.sz.china.typhoon.logical.events.EventSelectTaiChanged;
import com.sz.china.typhoon.models.AlarmDetail;
import com.sz.china.typhoon.models.CityInfo;
import com.sz.china.typhoon.models.LayerInfo;
import com.sz.china.typhoon.models.LocationCity;
import com.sz.china.typhoon.models.SearchCity;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.models.enums.AddLayerType;
import com.sz.china.typhoon.utils.PxUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

/**
 * 全局常量
 */
public class GlobalConstants {

    public final static String CACHE_TIME_SEPARATE = "======";
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    public static final String APP_PATH = SDCARD_PATH + "/MyCityWeather";
    public static final String SCREEN_SHOT_PATH = GlobalConstants.APP_PATH + "/ScreenShot";
    public final static String TACK_PICTURE_PATH = APP_PATH + "/TackPicture";
    public final static String SCREEN_URL_CACHE = APP_PATH + "/UrlCache";
    public static final String Celsius = "℃";
    public static volatile CityInfo curLocateCity;//定位城市
    public static volatile LocationCity locateCity;//定位城市
    public static volatile CityInfo curTouchCity;//点击即时预报的城市
    /**
     * 30 * 1000 = 30000 milliseconds.
     */
    public static final int DEFAULT_TIMEOUT = 30 * 1000;
    public static final int LOAD_DATA_RESUME_CHECK_TIME = 500;//500毫秒
    /***
     * 上次加载台风轨迹时间
     */
    public static volatile String lastTyphoonPathTime = "";
    /***
     * 选择的台风台
     */
    private static volatile HashSet<String> selectTais = new HashSet<>();
    public final static int ZindexMarker = 20;
    public static final int ZindexLine = 10;
    /**
     * 添加的图层
     */
    private static volatile EnumSet<AddLayerType> selectedLayers;//需要添加的图层
    /**
     * 动画和地图层显示图片
     */
    private static volatile EnumMap<AddLayerType, LayerInfo> addLayers = new EnumMap<AddLayerType, LayerInfo>(AddLayerType.class);
    private static volatile List<AlarmDetail> alarms;//预警信息
    private static volatile boolean isShowAlarmOverlay = true;//是否显示预警叠加物
    /**
     * sizeOf counts list entries, so the 300 limit is on total SearchCity items across all keys; a
     * key holding 40 results uses 40 of it.
     */
    public volatile static LruCache<String, List<SearchCity>> searchCitys = new LruCache<String, List<SearchCity>>(300) {
        @Override
        protected int sizeOf(String key, List<SearchCity> value) {
            return value.size();
        }
    };

    static {
        // APP_PATH is made before its subdirectories because mkdir creates only one level; mkdir
        // results are not checked.
        File file = new File(APP_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(SCREEN_SHOT_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(TACK_PICTURE_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(SCREEN_URL_CACHE);
        if (!file.exists()) {
            file.mkdir();
        }

    }


    /**
     * Returns the live set rather than a copy, so changes made through it skip the
     * EventSelectTaiChanged post.
     */
    public static synchronized HashSet<String> getSelectTais() {
        return selectTais;
    }

    /**
     * Adds the central agency code without posting an event.
     */
    public static synchronized void initAddTais() {
        selectTais.add(TyphoonTai.ZhongYang);
    }

    /**
     * 添加一个台风台
     *
     * @param tai
     */
    public static synchronized void addTai(String tai) {
        // The event is posted even when the code was already in the set and nothing changed.
        selectTais.add(tai);
        EventBus.getDefault().post(new EventSelectTaiChanged());
    }

    /**
     * 移除一个台风台
     *
     * @param tai
     */
    public static synchronized void removeTai(String tai) {
        selectTais.remove(tai);
        EventBus.getDefault().post(new EventSelectTaiChanged());
    }

    /**
     * 是否包含
     *
     * @param tai
     */
    public static synchronized boolean containsTai(String tai) {
        return selectTais.contains(tai);
    }

    /**
     * 初始化选择哪些台
     *
     * @param tails
     */
    public static synchronized void initSelectTais(TyphoonPath tails) {

        EventBus.getDefault().post(new EventSelectTaiChanged());
    }


    /**
     * 添加哪些图层
     *
     * @param layers
     */
    public static void setSelectedLayers(EnumSet<AddLayerType> layers) {
        // Stores the caller's set reference; getSelectedLayers returns null until this is first
        // called.
        selectedLayers = layers;
        EventBus.getDefault().post(new EventAddLayerChanged());
    }

    public static EnumSet<AddLayerType> getSelectedLayers() {
        return selectedLayers;
    }


    /**
     * 添加要显示的图层
     */
    public static void putMapAddLayer(AddLayerType type, LayerInfo layerInfo) {
        // A later put for the same type replaces the earlier LayerInfo, and an event is posted
        // after every put.
        addLayers.put(type, layerInfo);
        EventBus.getDefault().post(new EventAAddLayerLoaded());
    }

    /**
     * 获取已加载的图层数量
     */
    public static int getMapAddLayerNum() {
        return addLayers.size();
    }

    /**
     * 获取要显示的图层
     */
    public static LayerInfo getMapAddLayer(AddLayerType typeName) {
        // An entry with neither a picture list nor a bitmap is reported as null, the same as a
        // missing type.
        if (addLayers.containsKey(typeName)) {
            if (addLayers.get(typeName).picList != null || addLayers.get(typeName).layerBitmap != null) {
                return addLayers.get(typeName);
            }
        }
        return null;
    }

    public static List<AlarmDetail> getAlarms() {
        return alarms;
    }

    public static void setAlarms(List<AlarmDetail> ms) {
        // The event carries the same list reference that was stored.
        alarms = ms;
        EventBus.getDefault().post(new EventAlarmsLoaded(ms));
    }


    /**
     * 是否有预警
     */
    public static boolean isHaveAlarm() {
        // Both a null list and an empty list mean no alarm.
        return alarms != null && !alarms.isEmpty();
    }

    /**
     * 是否显示预警叠加物
     */
    public static void setShowAlarmOverlay(boolean isShow) {
        isShowAlarmOverlay = isShow;
        EventBus.getDefault().post(new EventAlarmOverlayChanged());
    }

    public static boolean isShowAlarmOverlay() {
        return isShowAlarmOverlay;
    }


    public static int getLineWidth() {
        // The dip-to-pixel result is scaled by 0.9 and truncated; a value of 6 gives 5.4, returned
        // as 5.
        return (int) (PxUtil.dip2px(2) * 0.9);
    }
}
