/*
 * Maps an alarm detail id to a drawable resource.
 */
package com.sz.china.typhoon.models.enums;

import com.sz.china.typhoon.R;

public class AlarmDetailType {
	
	/**
	 * Matching is exact and case-sensitive; any unmatched id, such as "rain3", falls back to
	 * R.drawable.rain, and id must be non-null because equals is called on it.
	 */
	public static  int getAlarmDetailTypeBitmapResource(String id){
		int resource=0;
		if (id.equals("rain")) {
			resource=R.drawable.rain;
		}else if(id.equals("rain1")) {
			resource=R.drawable.rain1;
		}else if(id.equals("rain2")) {
			resource=R.drawable.rain2;
		}else if(id.equals("typhoon")) {
			resource=R.drawable.typhoon;
		}else if(id.equals("typhoon1")) {
			resource=R.drawable.typhoon1;
		}else if(id.equals("typhoon2")) {
			resource=R.drawable.typhoon2;
		}else if(id.equals("typhoon3")) {
			resource=R.drawable.typhoon3;
		}else if(id.equals("typhoon4")) {
			resource=R.drawable.typhoon4;
		}else {
			resource=R.drawable.rain;
		}
		return resource;
	}

}
