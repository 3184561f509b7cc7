/* Stand-in for AMap's search SDK (com.amap.api.services.geocoder): reverse-geocoding answer; only its type is used. */
package com.amap.api.services.geocoder;

public final class RegeocodeResult {
    private RegeocodeResult() {
    }
}
