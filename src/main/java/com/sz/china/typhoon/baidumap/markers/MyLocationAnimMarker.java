/*
 * Draws the current-location marker as a blue dot with a ring that grows and fades, redrawn about
 * ten times a second. startMyLocationAnimation runs a timer that adds 0.1 to animProgress each
 * tick, wrapping to 0, and posts generateBitmap plus setIcon to the map view's thread. Ticks do
 * nothing until the base class has created the marker, so a position and a first icon must be set
 * before the animation shows.
 */
package com.sz.china.typhoon.baidumap.markers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.baidumap.models.MarkerConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 当前位置marker,有动画效果
 */

public class MyLocationAnimMarker extends BaiduMarker {

    private Timer animTimer;

    private Drawable drDotBlue;

    private Paint pAnim;

    /**
     * Ring phase from 0 up to just under 1; the timer thread writes it and the map thread reads
     * it, so it is volatile.
     */
    private volatile float animProgress = 0f;

    /**
     * Drawing surface reused for every frame; its size is fixed on first use.
     */
    private Bitmap bitmap;

    public MyLocationAnimMarker(MapView mapView,  MarkerConfig config, AMap.OnMarkerClickListener clickListener) {
        super(mapView, config, clickListener);
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.rgb(30, 110, 230));
        drDotBlue = dot;
        pAnim = new Paint(Paint.ANTI_ALIAS_FLAG);
        pAnim.setStyle(Paint.Style.STROKE);
    }

    public void startMyLocationAnimation(){
        // Cancelling first keeps a single timer running.
        stopMyLocationAnimation();
        animTimer = new Timer();

        animTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if(baiduMarker!=null){
                    animProgress += 0.1f;
                    if(animProgress>=1f){
                        animProgress = 0f;
                    }
                    mapView.post(new Runnable() {
                        @Override
                        public void run() {
                            setIcon(generateBitmap());
                        }
                    });
                }
            }
        }, 0, 100);
    }

    public void stopMyLocationAnimation(){
        if(animTimer!=null){
            animTimer.cancel();
            animTimer = null;
        }
    }

    private Bitmap generateBitmap(){

        // The stroke is a padding dimension divided by 3.5, with a floor of 3 px.
        int strokeWidth = (int)(mapView.getResources().getDimensionPixelSize(R.dimen.com_padding_medium_small) /3.5f);
        if(strokeWidth<3){
            strokeWidth = 3;
        }

        float radius = mapView.getResources().getDimensionPixelSize(R.dimen.screen_w_0_1) * 0.13f;
        radius = (int)radius;


        // The ring radius grows from radius at progress 0 toward 3.5 times radius near 1; for
        // example, radius 10 at progress 0.5 gives 22.
        float curRadius = radius + radius*2.5f * animProgress;
        curRadius = (int)curRadius;


        Bitmap bitmap;
        int bitmapLW;

        if(this.bitmap==null){
            // Sized to fit the largest ring plus 10 px on each side; for example, radius 10 and
            // stroke 4 give (int)(35 + 3.2) * 2 + 20 = 96.
            bitmapLW = (int)(radius*3.5f + strokeWidth*0.8f) *2 +20;
            bitmap = Bitmap.createBitmap(bitmapLW,bitmapLW, Bitmap.Config.ARGB_8888);
            this.bitmap = bitmap;
        }else{
            bitmap =this.bitmap;
            bitmapLW = bitmap.getWidth();
            // Erased so the previous frame's ring does not remain.
            bitmap.eraseColor(Color.TRANSPARENT);
        }

        Canvas canvas = new Canvas(bitmap);



        int center = bitmapLW/2;

        // Square bounds make the oval a circle of the given radius around the centre.
        drDotBlue.setBounds(center-(int)radius,
                center-(int)radius,
                center+(int)radius,
                center+(int)radius
                );
        drDotBlue.draw(canvas);


        // Opacity falls as the ring grows: progress 0.5 gives alpha 127.
        int alpha = (int)(255f * (1 - animProgress));
        int animColor = Color.argb(alpha,100,170,255);


        pAnim.setStrokeWidth(strokeWidth);
        pAnim.setColor(animColor);

        // The ring is drawn just outside curRadius, offset by this truncated fraction of the
        // stroke.
        float animCircleSW = (int)(strokeWidth * 0.8f);

        canvas.drawCircle(center, center, curRadius+animCircleSW, pAnim);

        return bitmap;
    }

}
