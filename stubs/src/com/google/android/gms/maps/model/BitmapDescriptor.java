// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), not the real library:
// the marker image, kept as a drawable resource id or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource id, or 0 when the image is a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap, or null when the image is a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
