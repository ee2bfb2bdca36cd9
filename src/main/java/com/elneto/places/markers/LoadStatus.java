/*
 * Enumerates five outcomes of a load, from success through map-not-ready to error.
 */
package com.elneto.places.markers;

public enum LoadStatus {
    OK,
    EMPTY,
    NOT_FOUND,
    MAP_NOT_READY,
    ERROR
}
