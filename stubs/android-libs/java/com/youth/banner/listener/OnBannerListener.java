/* Stand-in for Banner 1.4.x (com.youth.banner.listener): told which image was tapped. */
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position counts from 0 over the images. */
    void OnBannerClick(int position);
}
