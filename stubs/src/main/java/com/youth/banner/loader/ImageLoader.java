// Stand-in for the banner 1.4 library (com.youth.banner): loads one banner image into its view;
// the app's own loader extends it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
