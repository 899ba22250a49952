/*
 * Defines string codes for six typhoon forecast agencies, an insertion-ordered set of all six, and
 * a lookup from code to Chinese display name.
 */
package com.sz.china.typhoon.logical.constants;

import java.util.LinkedHashSet;
import java.util.Set;

public class TyphoonTai {
    /***
     * 中央台
     */
    public static final String ZhongYang = "listBABJ0";
    /***
     * 广州台
     */
    public static final String GuangZhou = "listBCGZ0";
    /***
     * 日本台
     */
    public static final String RiBen = "listRZTD0";
    /***
     * 美国台
     */
    public static final String MeiGuo = "listPGTW0";
    /***
     * 香港台
     */
    public static final String XiangGang = "listVHHH0";
    /***
     * 深圳台
     */
    public static final String ShenZhen = "listSZQX0";
    /**
     * 所有台
     * listBABJ(中央) listVHHH(香港) listPGTW(美国) listSZQX(深圳) listRZTD(日本) listBCGZ(广州)
     */
    public static final Set<String> AllTai = new LinkedHashSet<>();

    static {
        // LinkedHashSet keeps this add order when AllTai is iterated.
        AllTai.add(ZhongYang);
        AllTai.add(GuangZhou);
        AllTai.add(RiBen);
        AllTai.add(MeiGuo);
        AllTai.add(XiangGang);
        AllTai.add(ShenZhen);
    }

    public static String getName(String code) {
        // code must be non-null because equals is called on it; any code not listed returns an
        // empty string.
        if (code.equals(ZhongYang)) {
            return "中央台";
        } else if (code.equals(GuangZhou)) {
            return "广州台";
        } else if (code.equals(XiangGang)) {
            return "香港台";
        } else if (code.equals(MeiGuo)) {
            return "美国台";
        } else if (code.equals(RiBen)) {
            return "日本台";
        } else if (code.equals(ShenZhen)) {
            return "深圳台";
        }
        return "";
    }


}
