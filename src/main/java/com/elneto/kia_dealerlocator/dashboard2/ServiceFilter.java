/*
 * Filter that accepts only dealer summaries whose service flag is true.
 */
package com.elneto.kia_dealerlocator.dashboard2;

import com.elneto.places.search.Filter;

public class ServiceFilter implements Filter<DealerSummary> {

    @Override
    public boolean test(DealerSummary summary) {
        return summary.isService();
    }
}
