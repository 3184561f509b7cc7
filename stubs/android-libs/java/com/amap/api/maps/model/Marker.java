/* Stand-in for AMap's 3D map SDK (com.amap.api.maps.model): a marker placed on the map. */
package com.amap.api.maps.model;

public final class Marker {
}
