/*
 * Builds a lowercase, toneless pinyin spelling of a string with pinyin4j, and passes characters
 * with code 128 or below through unchanged.
 */
package com.xiao.parent.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
	
	 /** 
     * 汉字转换为汉语拼音，英文字符不变 
     * @param chines 汉字 
     * @return 拼音 
     */  
    public static String getFullSpell(String chines) {  
        
        StringBuffer buffer = new StringBuffer();  
        // A null input throws NullPointerException here.
        char[] arr = chines.toCharArray();  
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
        for (int i = 0; i < arr.length; i++) {  
            // Only chars above 128 go to pinyin4j. A character with several readings takes the
            // first, and one with no reading (null array) is dropped, so "a中" gives "azhong".
            if (arr[i] > 128) {  
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);  
                    if (temp != null) {  
                        buffer.append(temp[0]);       
                    }  
                } catch (BadHanyuPinyinOutputFormatCombination e) {  
                    e.printStackTrace();  
                }  
            } else {  
                buffer.append(arr[i]);  
            }  
        }  
        return buffer.toString();  
    }  
      
    public static void main(String[] args) {
		// Prints "S": ASCII input comes back as is, and its first letter is upper-cased.
		System.out.println(getFullSpell("sdf").substring(0, 1).toUpperCase());
	}
}
