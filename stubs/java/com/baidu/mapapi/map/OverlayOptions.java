// Stand-in for the Baidu map SDK's overlay description base (the map renderer is not rebuilt).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
