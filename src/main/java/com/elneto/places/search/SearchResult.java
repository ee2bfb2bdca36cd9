/*
 * Holds the items and clusters returned by one search, copied into its own lists, plus a
 * locationOnly flag. The two-argument constructor rejects null collections, while the
 * three-argument one accepts them and leaves the lists null, which is what empty() relies on.
 */
package com.elneto.places.search;

import com.elneto.places.cluster.Cluster;
import com.elneto.places.cluster.Clusterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SearchResult<PI extends Clusterable> {
    private final ArrayList<PI> items;
    private final ArrayList<Cluster> groups;
    private final boolean locationOnly;

    public SearchResult(Collection<? extends PI> items, Collection<? extends Cluster> groups) {
        this(items, groups, false);
        // Checked after delegation because this(...) must come first; a null argument has become a
        // null field by now.
        if (this.items == null)
            throw new NullPointerException();
        if (this.groups == null)
            throw new NullPointerException();
    }

    public SearchResult(Collection<? extends PI> items, Collection<? extends Cluster> groups, boolean locationOnly) {
        this.locationOnly = locationOnly;
        // Copied so later changes to the caller's collection do not reach this result.
        this.items = items == null ? null : new ArrayList<PI>(items);
        this.groups = groups == null ? null : new ArrayList<>(groups);
    }

    public static <PI extends Clusterable> SearchResult<PI> empty() {
        // Both lists are null here and locationOnly is true, so getItems and getGroups return null
        // for this result.
        return new SearchResult<>(null, null, true);
    }

    public static <PI extends Clusterable> SearchResult<PI> of(Collection<? extends PI> items) {
        // No clusters: an empty group list, and locationOnly is false.
        return new SearchResult<>(items, Collections.<Cluster>emptySet());
    }

    public List<? extends PI> getItems() {
        // Returns the internal list itself, not a copy.
        return items;
    }

    public List<? extends Cluster> getGroups() {
        return groups;
    }

    public boolean isLocationOnly() {
        return locationOnly;
    }

}
