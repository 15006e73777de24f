/*
 * Holds the location service permission name as a constant that code can reference.
 */
package com.pelnenia.app.bus.yangzhong;

/** Permission declarations.  */ 
public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
