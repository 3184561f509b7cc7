package com.qf.rwxchina.xiaochefu.utils.amputils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.qf.rwxchina.xiaochefu.utils.logUtils.LogUtils;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedLocationUtils;

/**
 * AMap helpers shared by the map screens, the home screen and the destination search.
 */
public class MapUtils {

    /**
     * Creates the map of mapView and centres it on the last stored position. aMap and uiSettings
     * are the caller's fields; Java passes them by value, so the caller's copies stay as they were.
     */
    public static void setMap(Context context, MapView mapView, AMap aMap, UiSettings uiSettings) {
        mapView.onCreate(null);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(SharedLocationUtils.getLat(context), SharedLocationUtils.getLng(context)), 15));
    }

    /**
     * A location client with the default option. The caller sets its listener and starts it.
     */
    public static AMapLocationClient getLocationClient(Context context) {
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(new AMapLocationClientOption());
        return client;
    }

    /**
     * POI search for keyword in the stored city. Empty text is not searched, and only successful
     * replies (rCode 1000 with a list) reach the listener.
     */
    public static void searchAddress(Context context, String keyword, final PoiSearch.OnPoiSearchListener listener) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        try {
            PoiSearch poiSearch = new PoiSearch(context, new PoiSearch.Query(keyword, "", SharedLocationUtils.getCity(context)));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    if (i == 1000 && poiResult != null && poiResult.getPois() != null) {
                        listener.onPoiSearched(poiResult, i);
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                    listener.onPoiItemSearched(poiItem, i);
                }
            });
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            LogUtils.e("MapUtils", e.toString());
        }
    }
}
