// Stand-in for the ad service's AdRequest (no ads here): one ad request; the per-network extras
// (e.g. "npa" = "1" for non-personalised ads) have no ad server to go to. ERROR_CODE_NO_FILL is
// the code every load fails with.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        /**
         * The extras are dropped, unlike the library's builder, which keeps them in the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
