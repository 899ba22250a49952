/*
 * Appends text to a log file: either a plain line, or a crash record. A crash record has a
 * timestamp header, the app version, the device model and the Android release, followed by the
 * stack trace. Write errors are printed and swallowed.
 */
package com.sz.china.typhoon.utils;

import android.os.Build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class FileUtil {

    public static void errorToFile(String fileName, Throwable ex) {
        File file = new File(fileName);
        PrintWriter pw = null;
        try {
            // FileWriter in append mode creates a missing file but not its folders, so a missing
            // directory ends in the catch block.
            pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));

            pw.println("\n\n\n========== " + new Date().toString() + " ==========");
            pw.println("\n version = " + AppUtil.getVerName() + "," + AppUtil.getVerCode() + ";deviceName = " + Build.MODEL + ";sdkLevel = " + Build.VERSION.RELEASE + "; \n");
            pw.flush();
            ex.printStackTrace(pw);
            pw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // pw stays null when opening failed, hence the check before close.
            if (pw != null) {
                pw.close();
            }
        }
    }


    public static void appendToFile(String fileName, String content) {
        File file = new File(fileName);
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            pw.println(content);
            pw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

}
