// Stand-in for the banner 1.4 library (com.youth.banner): click on a banner image; as in 1.4, the
// position counts from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
