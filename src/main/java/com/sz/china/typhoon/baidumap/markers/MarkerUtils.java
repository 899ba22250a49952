/*
 * Creates map text labels by rendering a TextView into a marker icon; the short overload uses a
 * bottom-centre anchor.
 */
package com.sz.china.typhoon.baidumap.markers;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sz.china.typhoon.R;

public class MarkerUtils {


    //对地图上文字的一个拼装显示
    public  static Marker getTextMarker(Context context, AMap map, LatLng point, String text, int textSize,float index,boolean isRadar ){
        // Default anchor (0.5, 1) sets the bottom centre of the text on the point.
        return getTextMarker(context,map,point,text,textSize,index,0.5f,1f,isRadar);
    }

    public  static Marker getTextMarker(Context context, AMap map, LatLng point, String text, int textSize,float index, float anchorX, float anchorY, boolean isRadar ){
        //这里的context的使用mapview.getContext
        TextView textView = (TextView) View.inflate(context, R.layout.view_textview,null);
        // Size is in scaled pixels (sp), so it follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        textView.setText(text);
        //根据isRadar决定文字marker初始是否显示
        MarkerOptions markerOptions = new  MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromView(textView)). anchor(anchorX,anchorY).visible(isRadar);
        // A non-positive index, such as the -1 LayerOverlay passes, leaves the default z-index.
        if(index>0f){
            markerOptions.zIndex(index);
        }
        return map.addMarker(markerOptions);

    }
}
