/*
 * Supplies the SearchSource that pairs Clusterable items with details PD.
 */
package com.elneto.places.search;

import com.elneto.places.cluster.Clusterable;

public interface SearchProvider<PI extends Clusterable, PD> {
    SearchSource<PI, PD> getSource();
}
