package com.elneto.places.search;

import com.elneto.places.cluster.Bounds;
import com.elneto.places.cluster.Clusterable;

/**
 * search returns PI items; getItem returns PD details looked up by index.
 */
public interface SearchSource<PI extends Clusterable, PD> {

    /**
     * Search for places withing bounds, passing them through filter
     */
    SearchResult<PI> search(Bounds bounds, Filter<? super PI> filter);
    /**
     * return details for place with index
     */
    PD getItem(int index);
}
