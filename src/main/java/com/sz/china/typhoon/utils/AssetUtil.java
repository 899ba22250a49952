/*
 * Reads a whole asset file through ContextHolder's application context and returns it decoded as
 * UTF-8.
 */
package com.sz.china.typhoon.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    /**
     * 读取assets中的html文件
     */
    public static String loadHtmlFromAsset(String fileName) throws IOException {
        InputStream in = ContextHolder.getContext().getAssets().open(fileName);
        // The finally closes the asset stream whether reading succeeds or throws. A missing asset
        // throws IOException from open, before this point.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
