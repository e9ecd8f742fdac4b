/*
 * Pairs an int newsClassId with an ArrayList of server picture paths. The constructor parameter is
 * named picPath but fills serverPicPath. Both the constructor and the setter store the given list
 * itself, so later changes by the caller show through getServerPicPath.
 */
package com.xiao.parent.ui.bean;

import java.util.ArrayList;

public class NewDynamicPicList {
    /**
     * 图片所在位置
     */
    private int newsClassId;
    /**
     * 图片路径
     */
    private ArrayList<String> serverPicPath;

    public NewDynamicPicList(int newsClassId, ArrayList<String> picPath) {
        this.newsClassId = newsClassId;
        this.serverPicPath = picPath;
    }

    public int getNewsClassId() {
        return newsClassId;
    }

    public void setNewsClassId(int newsClassId) {
        this.newsClassId = newsClassId;
    }

    public ArrayList<String> getServerPicPath() {
        return serverPicPath;
    }

    public void setServerPicPath(ArrayList<String> serverPicPath) {
        this.serverPicPath = serverPicPath;
    }
}
