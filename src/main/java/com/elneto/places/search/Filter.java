/*
 * Predicate over P; ALL_PASS accepts every object and fits any Filter<? super P> parameter.
 */
package com.elneto.places.search;

public interface Filter<P> {
    Filter<Object> ALL_PASS = new Filter<Object>() {
        @Override
        public boolean test(Object o) {
            return true;
        }
    };

    boolean test(P p);
}
