/*
 * Hosts an X5WebView that shows the app's H5 typhoon page, opened at the user's location or at a
 * fallback point. initView must run before loadUrl, because reloadLocation, called inside it, sets
 * initPoint, which loadUrl appends to the page address. Without network a bundled offline page
 * loads instead. The activity exposes itself to page scripts as the "typhoon" object, and
 * receiveTyphoon acts on the JSON commands they send. While started, it listens for
 * EventLocationChanged so that a page opened without a location fix is reloaded once a fix
 * arrives.
 */
package com.sz.china.typhoon.ui.activtiys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.logical.constants.GeoPoints;
import com.sz.china.typhoon.logical.events.EventLocationChanged;
import com.sz.china.typhoon.logical.managers.AMapLocateManager;
import com.sz.china.typhoon.ui.activtiys.base.BaseActivity;
import com.sz.china.typhoon.ui.custom.X5WebView;
import com.sz.china.typhoon.ui.dialogs.PermissionDescriptionDialog;
import com.sz.china.typhoon.utils.AppMessage;
import com.sz.china.typhoon.utils.AppUtil;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.NetUtil;
import com.sz.china.typhoon.utils.SharedPreferenceUtils;
import com.sz.china.typhoon.utils.ToastUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

public class NavigationActivity extends BaseActivity {

    private X5WebView webView;
    /**
     * Holds the fix used for the current page. Null means the page was opened at the fallback
     * point.
     */
    private AMapLocation curLocation = null;
    private LatLng initPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        initView();
        loadUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location and permission check runs only when isFirstResume() reports true, so
        // returning to the screen does not show the dialog again.
        if(isFirstResume()) {
            checkNecessaryPermision();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location manager's updates when this screen is destroyed.
        AMapLocateManager.getInstance().stopLocate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so a location change that arrives
        // while the screen is stopped is not seen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }



    /**------------------定位权限检测提示----------------------*/
    private void checkNecessaryPermision(){
        // Location starts only if permission is already held. The description dialog is shown
        // until SharedPreferenceUtils records that it has been shown.
        AMapLocateManager.getInstance().startLocateIfHavePermission();
        if(!SharedPreferenceUtils.isPermissionDescriptionShown()){
            new PermissionDescriptionDialog(this).show();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
            }
        }
    };

    /**
     * @description Webview原生代码
     */
    private Bitmap captureWebViewVisibleSize(WebView webView) {
        Picture picture = webView.capturePicture();
        Bitmap bitmap = Bitmap.createBitmap(
                picture.getWidth(),
                picture.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);
        return bitmap;
    }

    /**
     * Called by page scripts through the "typhoon" interface with a JSON string such as
     * {"type":"4","url":...}. Its "type" field selects the action.
     */
    @JavascriptInterface
    public void receiveTyphoon(String message) {
        // An empty message is ignored before parsing, so no JSON parse is attempted.
        if(TextUtils.isEmpty(message))return;
        JSONObject jsStr = JSON.parseObject(message);
        String type = jsStr.getString("type");
        switch (type){
            case "1":
                // After a one-second delay, sends AppMessage.SHARE_DIALOG_WX to handler. Type "2"
                // does the same with SHARE_DIALOG_WB.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(AppMessage.SHARE_DIALOG_WX);
                    }
                },1000);
                break;
            case "2":
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(AppMessage.SHARE_DIALOG_WB);
                    }
                },1000);
                break;
            case "3"://反馈
                //创建Uri对象
                Uri uri = Uri.parse("mailto:feedback@app.example");
                //创建Intent，此处的意图是跳转至发送邮件
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                // The subject carries the app version. A version of 2.1 gives "台风 v2.1 问题反馈".
                String mVersion = AppUtil.getVerName();
                String subject = "台风 v"+mVersion+" 问题反馈";
                intent.putExtra(Intent.EXTRA_EMAIL, "feedback@app.example");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // startActivity throws when no app handles the mailto intent. That case is caught
                // and reported with a toast instead of crashing the screen.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast("未安装邮箱服务");
                    e.printStackTrace();
                }
                break;
            // Types "4" and "5" both open the page's "url" field in an outside app.
            case "4":
            case "5"://用浏览器打开
                startBrowseWithAlert(jsStr.getString("url"));
                break;
            case "99":
                // Type "99" opens a new NavigationActivity over this one, and does so only when
                // NetUtil reports a network.
                if(NetUtil.isNetworkAvailable()){
                    startActivity(new Intent(this,NavigationActivity.class));
                }
                break;
        }
    }
    /**
     * @description 浏览器打开
     */
    private void startBrowseWithAlert(final String url){
        // Only web pages go to the browser; the page's other links are not opened.
        if (url == null || !url.matches("(?i)https?://.*")) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }


    /**------------------APP H5页面设置---------------------*/
    private void loadUrl(){

        StringBuffer url = new StringBuffer("https://app.example/h5/");
        // Appends the start point as query parameters. A point at 22.5, 114.1 adds
        // "?lat=22.5&lon=114.1" to the page address. initPoint must already be set, which initView
        // ensures.
        url.append("?lat=").append(initPoint.latitude).append("&lon=").append(initPoint.longitude);
        Log.i("url",url.toString());
        // The network check happens only at load time. Offline, the local asset page is shown, and
        // the remote page is not retried here.
        if(NetUtil.isNetworkAvailable()){
            webView.loadUrl(url.toString());
        }else{
            webView.loadUrl("file:///android_asset/nonet2/index.html");
        }
    }



    private void initView() {
        webView = findViewById(R.id.webView);

        // Runs first so that initPoint is set before loadUrl reads it.
        reloadLocation();
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //实现js与java互调接口
        webView.addJavascriptInterface(this,"typhoon");
        //view 截图
        webView.setDrawingCacheEnabled(true);

        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        };

        webView.setWebViewClient(client);
    }

    private void reloadLocation(){
        curLocation = AMapLocateManager.getInstance().getGpsLocation();
        // A latitude or longitude below 1.0, which includes the 0,0 of an empty fix, counts as no
        // location, and the page opens at GeoPoints.zhu_zi_lin.
        if(curLocation == null || curLocation.getLatitude() < 1.0 || curLocation.getLongitude() < 1.0){
            initPoint = GeoPoints.zhu_zi_lin;
        }else {
            // A real fix is passed through LocationUtils.getLatLng before use, and the page gets
            // the converted point.
            DPoint point = LocationUtils.getLatLng(curLocation);
            initPoint = new LatLng(point.getLatitude(), point.getLongitude());
        }
    }

    public void onEventMainThread(EventLocationChanged locationChanged){
        // The page reloads only while no fix has been stored and the event carries one. Once
        // reloadLocation stores a non-null fix, later moves do not reload the page.
        if(curLocation == null && locationChanged.newGpsLoc != null){
            reloadLocation();
            loadUrl();
        }
    }


}
