/*
 * Holds content URIs for places and news under one provider authority; places is public, news
 * package-visible.
 */
package com.elneto.kia_dealerlocator.dashboard2;

import android.net.Uri;

public class ProviderUris {
	public static final Uri placesUri = Uri.parse("content://com.elneto.kia_dealerlocator/places");
	static final Uri newsUri = Uri.parse("content://com.elneto.kia_dealerlocator/news");
}
