/*
 * Adapts the banner's image loader to Glide: each path is loaded into the given ImageView.
 */
package com.fenrezo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/** Banner 图片用 Glide 加载 */
public class GlideBannerLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any path that is not a String throws ClassCastException.
        Glide.with(context).load((String) path).into(imageView);
    }
}
