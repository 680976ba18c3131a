/*
 * Callback that receives a fetched bitmap, its file hash and the target ImageView.
 */
package com.jalbetro.tools;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片获取完毕后的处理
 * 
 * 
 */
public interface OnImageDownload {
	public  void onDownloadSucc(Bitmap bitmap,String fileHash,ImageView image);
}
