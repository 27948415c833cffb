// Stand-in for the navigation SDK's coordinate types.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
