/*
 * Turns a drawable resource id into an AMap marker icon: the activity's Resources decode it to a
 * Bitmap, which BitmapDescriptorFactory wraps. Decoding happens on the calling thread on every
 * call, and nothing is cached.
 */
package com.qf.rwxchina.xiaochefu.utils.apputils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;

public class BitmapUtills {


    public static BitmapDescriptor getBitmapFromRes(BaseActivity baseActivity , int res) {
        Resources resources = baseActivity.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, res);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

}
