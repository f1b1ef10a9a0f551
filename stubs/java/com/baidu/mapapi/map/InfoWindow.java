// Stand-in for the Baidu map SDK's info window (the map renderer is not rebuilt; the code only declares a field of it).
package com.baidu.mapapi.map;

public class InfoWindow {
}
