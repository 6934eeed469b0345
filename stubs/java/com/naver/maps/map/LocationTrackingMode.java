// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map;

/** None stops the location source; NoFollow shows the location; Follow and Face also move the camera to it. */
public enum LocationTrackingMode {
    None,
    NoFollow,
    Follow,
    Face
}
