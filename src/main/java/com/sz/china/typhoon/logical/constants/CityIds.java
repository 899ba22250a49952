/*
 * Holds string identifiers for five cities as public constants; nothing in this class reads them.
 */
package com.sz.china.typhoon.logical.constants;

public class CityIds {

    public static final String beijin = "01010054511";
    public static final String shanghai = "02010058362";
    public static final String guangzhou = "28010159287";
    public static final String shenzhen = "28060159493";
    public static final String hongkong = "32010145005";

}
