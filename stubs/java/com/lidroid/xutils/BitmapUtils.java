// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils, not available): hands the image on to
// xUtils 3 (org.xutils.x.image()), which loads and shows it.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.x;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public void display(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }
}
