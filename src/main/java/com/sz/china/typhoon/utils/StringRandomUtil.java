/*
 * Builds a random string of the requested length, where each character is independently a digit or
 * an ASCII letter.
 */
package com.sz.china.typhoon.utils;

import java.util.Random;

public class StringRandomUtil {
	   /**
     * 获取字母与数字混合的字符串
     * @param length  想要生成的字符串长度
     * @return
     */
    public static String getStringRandom(int length){

        String val = "";

        Random random = new Random();

        // A length of zero or below returns an empty string.
        for(int i = 0; i < length; i++){
       
            String charOrNum = random.nextInt(2)%2 == 0 ? "char" : "num"; // 输出字母还是数字

            if( "char".equalsIgnoreCase(charOrNum) ) {
             
                // A letter starts from 65 ('A') or 97 ('a') with equal odds, then adds 0 to 25, so
                // 97 + 2 gives 'c'.
                int choice = random.nextInt(2)%2 == 0 ? 65 : 97; //取得大写字母还是小写字母

                val += (char)(choice + random.nextInt(26));
            }else if("num".equalsIgnoreCase(charOrNum)){
               
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }
}
