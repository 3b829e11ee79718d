package com.google.android.gms.ads;

import java.util.List;

/** Stand-in for Google Mobile Ads' RequestConfiguration: carries nothing. */
public class RequestConfiguration {
    public static class Builder {
        /**
         * The ids are dropped, unlike the real builder.
         */
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
