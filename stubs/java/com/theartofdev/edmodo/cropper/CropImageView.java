package com.theartofdev.edmodo.cropper;

/** Stand-in for Android Image Cropper's CropImageView: only its Guidelines setting, as the app passes it. */
public class CropImageView {
    private CropImageView() {
    }

    /** Whether guidelines show over the crop area (the stand-in's crop screen draws none). */
    public enum Guidelines {
        /**
         * The real Guidelines also has OFF and ON_TOUCH.
         */
        ON
    }
}
