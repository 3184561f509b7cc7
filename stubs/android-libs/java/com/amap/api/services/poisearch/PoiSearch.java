/*
 * Stand-in for AMap's search SDK (com.amap.api.services.poisearch): keyword search over the stand-in's
 * place table; the result reaches the listener on the main looper with rCode 1000 (success), empty
 * when nothing matches.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String city;

        /**
         * The category is ignored, so results match only keyword and city; AMap's search also
         * narrows results by it.
         */
        public Query(String query, String ctgr, String city) {
            this.queryString = query;
            this.city = city;
        }

        public String getQueryString() { return queryString; }
        public String getCity() { return city; }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        final ArrayList<PoiItem> found = StandInPlaces.find(query.getQueryString(), query.getCity());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onPoiSearched(new PoiResult(found), 1000);
            }
        });
    }
}
