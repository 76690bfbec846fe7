/* Stand-in for Google Play services' Api (not served by Maven Central): a named API key for GoogleApiClient. */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
