/*
 * Part of the local backend (see LocalBackend): the paths of one area of the app (common addresses, pay,
 * carpool lists...). An instance lives as long as one run of the server and keeps what its paths write in its
 * own fields.
 */
package com.didi.passenger.backend;

public interface BackendArea {

    /** Registers the area's paths and their handlers. */
    void addPaths(LocalBackend.Paths paths);
}
