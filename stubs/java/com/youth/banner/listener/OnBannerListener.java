// Stand-in for Banner 1.4 (com.youth.banner): told of a tap on an image, with its 0-based index.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
