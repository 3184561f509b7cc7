/* Stand-in for AMap's location SDK (com.amap.api.location): the client's options; the stand-in client reports once per start whatever they say. */
package com.amap.api.location;

public class AMapLocationClientOption {
}
