// Stand-in for the in-app store library's BusProvider: the one otto bus the store posts its events on.
package com.dralatec.store;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {

    // Events come from billing threads, not only the main thread
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
