/*
 * Distinct integer codes 1 to 7 naming recording, timing, head-shake and nod view, and upload
 * success or failure events.
 */
package com.xiao.parent.utils;

public class StaticArguments {
     public static final int START_RECORD = 1 ; // 开始录音
     public static final int START_CHRONOMETER = 2 ; // 开始计时
     public static final int RECORD_COMPLETE = 3 ; // 录音完成
     public static final int SHOW_SHAKEHEAD = 4 ; // 显示摇头视图
     public static final int SHOW_NODHEAD = 5 ; // 显示点头视图
     public static final int UPLOAD_SUCCESS = 6 ; // 上传成功
     public static final int UPLOAD_FAIL = 7 ; // 上传失败
     
}
