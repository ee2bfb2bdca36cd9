/*
 * Filter that accepts only dealer summaries whose sales flag is true.
 */
package com.elneto.kia_dealerlocator.dashboard2;

import com.elneto.places.search.Filter;

public class SalesFilter implements Filter<DealerSummary> {

    @Override
    public boolean test(DealerSummary summary) {
        return summary.isSales();
    }
}
