// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map;

/** How a camera move is animated; the stand-in moves at once either way. */
public enum CameraAnimation {
    None,
    Easing
}
