/*
 * Builds the SzTyphoon directory paths under external storage and creates them, parent first, when
 * the class first loads.
 */
package com.sz.china.typhoon.logical.constants;

import android.os.Environment;

import java.io.File;

public class PathConstants {
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    public static final String APP_PATH = SDCARD_PATH + "/SzTyphoon";
    public static final String SCREEN_SHOT_PATH = APP_PATH + "/ScreenShot";
    public static final String ERROR_LOG_PATH = APP_PATH + "/ErrorLog";
    
    static {
        // mkdir makes one level only, so APP_PATH must exist before its subdirectories; failures
        // are not checked.
        File file = new File(APP_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(SCREEN_SHOT_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(ERROR_LOG_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
    }
}
