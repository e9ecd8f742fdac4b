package com.xiao.parent.api;

/**
 * 描    述：此接口是用于观看监控直播中，主要用于屏蔽直播时候发生的电话，以及家长关闭直播视频的不变用于界面的退出操作
 */
public interface OnVideoMonitorLiveCallBack {
    //当前有电话拨入或拨出的时候所触发的不变
    void onMessageCallback(int what);
}
