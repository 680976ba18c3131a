/*
 * Each call starts its own thread that looks for a cached file first, downloads with Tools.bitmap
 * only when no cached bitmap decodes, and saves a fresh download as PNG. The callback runs on the
 * activity's UI thread and only on success; a failed load produces no callback at all.
 */
package com.jalbetro.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 异步下载图片，缓存到外部存储的 path 目录（文件名为地址的哈希值），完成后在主线程回调
 */
public class ImageDownloader {

    public void imageDownload(final String url, final ImageView imageView, final String path,
                              final Activity activity, final OnImageDownload download) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cache = null;
                // With external storage unmounted, no file is read or written and every call
                // downloads.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // The path is appended as text to the storage directory, so it needs a leading
                    // separator to form a subdirectory.
                    cache = new File(Environment.getExternalStorageDirectory() + path, String.valueOf(url.hashCode()));
                }
                // A missing or undecodable cache file yields null, which falls through to a
                // download.
                Bitmap bitmap = cache != null && cache.exists() ? BitmapFactory.decodeFile(cache.getPath()) : null;
                if (bitmap == null) {
                    bitmap = Tools.bitmap(activity, url);
                    // Only a downloaded bitmap is saved; one read from the cache is not rewritten.
                    if (bitmap != null && cache != null) save(bitmap, cache);
                }
                final Bitmap result = bitmap;
                // A null result skips the callback, so the caller is never told of the failure.
                if (result != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            download.onDownloadSucc(result, url, imageView);
                        }
                    });
                }
            }
        }).start();
    }

    private void save(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        // When the directory is missing and cannot be made, the bitmap is not saved and no error
        // is raised.
        if (!dir.exists() && !dir.mkdirs()) return;
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
