package com.zenreren.remoteconference.util;

/**
 * Plain int codes for resource kinds; renumbering changes how existing codes are read.
 */
public class ResourceFileType {

    public final static int VIDEO = 1;//视频
    public final static int AUDIO = 2;//音频
    public final static int TEXT  = 3;//文本
    public final static int IMAGE = 4;//图片

    public final static int HTML  = 5;//网页

    public final static int WORD  = 6;//word文档
    public final static int PPT   = 7;//ppt文档
    public final static int PDF   = 8;//pdf
    public final static int EXCEL = 9;//excel
}
