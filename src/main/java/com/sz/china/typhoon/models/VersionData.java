/*
 * Keeps version-check fields in the shared instance; initData overwrites them from a JSON string,
 * and any exception while parsing is logged, leaving the earlier values in place.
 */
package com.sz.china.typhoon.models;

import org.json.JSONObject;

public class VersionData {
    public String isnew= "";
    public String version= "";
    public String info= "";
    public String downurl= "";

    public static VersionData instance=new VersionData();

    public void initData(String info){

        try {
            JSONObject jsondata=new JSONObject(info);
            // isnew is kept as raw text here, "" when absent.
            isnew=jsondata.optString("isnew");
            version=jsondata.optString("version");
            this.info=jsondata.optString("info");
            downurl=jsondata.optString("downurl");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
