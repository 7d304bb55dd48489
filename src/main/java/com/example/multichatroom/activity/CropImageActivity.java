package com.example.multichatroom.activity;

/**
 * 取图后是否直接发送的标志，聊天界面打开 PicSrcPickerActivity 前设为 true
 * （PicSrcPickerActivity 取到图片后总是直接返回，不经过裁剪）。
 */
public class CropImageActivity {
    public static boolean isAutoSend = false;
}
