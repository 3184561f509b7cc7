/*
 * Stand-in for AMap's search SDK (com.amap.api.services.geocoder): turns an address into coordinates from
 * the stand-in's place table; the result reaches the listener on the main looper with rCode 1000
 * (success), its list empty when nothing matches.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        final List<GeocodeAddress> found = new ArrayList<>();
        for (PoiItem p : StandInPlaces.find(query.getLocationName(), query.getCity())) {
            found.add(new GeocodeAddress(p.getLatLonPoint()));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onGeocodeSearched(new GeocodeResult(found), 1000);
            }
        });
    }
}
