package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' call result (see GoogleApiClient).
 */
public interface Result {
    Status getStatus();
}
