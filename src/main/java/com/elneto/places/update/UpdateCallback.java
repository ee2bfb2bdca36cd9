/*
 * Implemented by the application so a service can trigger an update run.
 */
package com.elneto.places.update;

public interface UpdateCallback {
    void runUpdate(boolean async);
}
