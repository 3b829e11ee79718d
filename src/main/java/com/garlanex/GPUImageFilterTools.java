/*
 * Maps each FilterType to a new GPUImage filter at its neutral setting. One FilterAdjuster per
 * filter turns a slider value into that filter's parameter, choosing the setter by the filter's
 * runtime class.
 */
package com.garlanex;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The photo filters of the edit screens (GPUImage) and the sliders' mapping onto them.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NONE, BRIGHTNESS, CONTRAST, SATURATION, GAMMA, SHARPEN, HUE, VIBRANCE, COLOR_BALANCE, WHITE_BALANCE, GRAYSCALE
    }

    /** A new filter of the type, at its neutral setting (NONE passes the picture through). */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // NONE has no case of its own and reaches the default branch.
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                // Contrast and gamma start at 1 and hue at 0, the same values the adjuster gives
                // for a neutral slider.
                return new GPUImageContrastFilter(1f);
            case SATURATION:
                return new GPUImageSaturationFilter();
            case GAMMA:
                return new GPUImageGammaFilter(1f);
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case HUE:
                return new GPUImageHueFilter(0f);
            case VIBRANCE:
                return new GPUImageVibranceFilter();
            case COLOR_BALANCE:
                return new GPUImageColorBalanceFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            default:
                // The base GPUImageFilter draws the picture unchanged.
                return new GPUImageFilter();
        }
    }

    /**
     * Sets a filter from a slider value. Sliders run 0..100 with 50 leaving the picture unchanged,
     * except saturation (-150..150, 0 unchanged) and hue (degrees 0..360, 0 unchanged). A filter
     * without a setting (none, grayscale) is left alone.
     */
    public static class FilterAdjuster {
        /**
         * The adjuster stays bound to one filter; a new filter needs a new adjuster.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * For a slider at 75 (d = 0.5) the values are: brightness 0.5, contrast and gamma 1.5,
         * sharpness 2, vibrance 0.5, colour-balance midtones {0.5, 0, -0.5}, temperature 6000 K.
         * Saturation reads value on its own scale, so -75 gives 1 + (-75 / 150) = 0.5. Hue takes
         * value directly as degrees.
         */
        public void adjust(int value) {
            // d runs -1..1 over a 0..100 slider, 0 at its middle.
            float d = (value - 50) / 50f;
            // The instanceof chain picks the setter by runtime class; a filter whose type has no
            // branch here is left as it is.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(d);                // -1..1, 0 unchanged
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(value / 50f);          // 0..2, 1 unchanged
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(value / 50f);                // 0..2, 1 unchanged
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(1 + value / 150f); // 0..2, 1 unchanged
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(d * 4);                // -4..4, 0 unchanged
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(value);
            } else if (filter instanceof GPUImageVibranceFilter) {
                ((GPUImageVibranceFilter) filter).setVibrance(d);                    // -1..1, 0 unchanged
            } else if (filter instanceof GPUImageColorBalanceFilter) {
                // Warmer above the middle (more red, less blue), cooler below.
                ((GPUImageColorBalanceFilter) filter).setMidtones(new float[]{d, 0f, -d});
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(5000 + d * 2000); // 3000..7000 K, 5000 unchanged
            }
        }
    }
}
