/*
 * Exposes the news content URI, copied from ProviderUris.newsUri.
 */
package com.elneto.kia_dealerlocator.dashboard2;

import android.net.Uri;

public class DealerUris {

    public static final Uri newsUri = ProviderUris.newsUri;
}
