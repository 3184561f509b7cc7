/*
 * Part of the stand-in for AMap's search SDK (com.amap.api.services): the small table of places that
 * the POI search and the geocoder answer from (AMap's servers are out of reach here).
 */
package com.amap.api.services.core;

import java.util.ArrayList;

public final class StandInPlaces {
    /** name, address, city, lat, lng */
    private static final String[][] PLACES = {
            {"天府广场", "成都市青羊区人民南路一段86号", "成都市", "30.6570", "104.0658"},
            {"春熙路", "成都市锦江区春熙路", "成都市", "30.6552", "104.0810"},
            {"宽窄巷子", "成都市青羊区长顺街附近", "成都市", "30.6637", "104.0557"},
            {"武侯祠", "成都市武侯区武侯祠大街231号", "成都市", "30.6463", "104.0477"},
            {"成都东站", "成都市成华区邛崃山路333号", "成都市", "30.6296", "104.1412"},
            {"双流国际机场", "成都市双流区机场路", "成都市", "30.5785", "103.9471"},
            {"环球中心", "成都市武侯区天府大道北段1700号", "成都市", "30.5707", "104.0644"},
            {"解放碑", "重庆市渝中区民族路", "重庆市", "29.5577", "106.5772"},
            {"洪崖洞", "重庆市渝中区嘉陵江滨江路88号", "重庆市", "29.5633", "106.5793"},
            {"重庆北站", "重庆市渝北区昆仑大道", "重庆市", "29.6080", "106.5514"},
            {"天安门广场", "北京市东城区东长安街", "北京市", "39.9055", "116.3976"},
            {"北京西站", "北京市丰台区莲花池东路118号", "北京市", "39.8949", "116.3220"},
            {"首都国际机场", "北京市顺义区机场路", "北京市", "40.0799", "116.6031"},
    };

    private StandInPlaces() {
    }

    /**
     * Places whose name or address contains the keyword (or whose name the keyword contains), within
     * the city when one is given ("成都" and "成都市" both match). An empty keyword matches nothing.
     */
    public static ArrayList<PoiItem> find(String keyword, String city) {
        ArrayList<PoiItem> found = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim();
        String c = city == null ? "" : city.trim();
        if (key.isEmpty()) return found;
        for (int i = 0; i < PLACES.length; i++) {
            String[] p = PLACES[i];
            boolean inCity = c.isEmpty() || p[2].contains(c) || c.contains(p[2]);
            if (inCity && (p[0].contains(key) || p[1].contains(key) || key.contains(p[0]))) {
                found.add(new PoiItem("P" + i, new LatLonPoint(Double.parseDouble(p[3]), Double.parseDouble(p[4])), p[0], p[1]));
            }
        }
        return found;
    }
}
