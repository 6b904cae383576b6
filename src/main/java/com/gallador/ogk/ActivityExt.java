/*
 * Extra queries the host activity must answer, reached by casting the located activity, plus the
 * integer codes that getAndroidVariant returns for store variants.
 */
package com.gallador.ogk;

import android.widget.RelativeLayout;

public interface ActivityExt {
    public int getAndroidVariant();
    public String getMetadata(String key);
    public String getAppDisplayName();
    public RelativeLayout getBannerAdLayout();

    static final int ANDROID_VARIANT_GOOGLEPLAY = 1;
    static final int ANDROID_VARIANT_AMAZON = 2;
    static final int ANDROID_VARIANT_FLEXION = 3;
}
