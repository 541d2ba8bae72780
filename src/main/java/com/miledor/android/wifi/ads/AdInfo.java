/*
 * Holds one ad: the link to open on click and the decoded image.
 */
package com.miledor.android.wifi.ads;

import android.graphics.Bitmap;

public class AdInfo {
    public String destUrl;
    public Bitmap image;
}
