package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' VideoOptions: carries nothing. */
public class VideoOptions {
    public static class Builder {
        /**
         * The flag is dropped, unlike the real builder.
         */
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
