/*
 * Abstract SearchComponent subtype that adds no members of its own.
 */
package com.elneto.places.search;

public abstract class PlaceSearchBase extends SearchComponent {
}
