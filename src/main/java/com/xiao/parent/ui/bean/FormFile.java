package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * A local picture handed to UploadNewsPicService in its "list" extra: path is the file on the device.
 */
public class FormFile implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }
}
