package com.google.ads.consent;

/** Stand-in for Google's consent library ConsentForm: a type only (the app never builds one). */
public class ConsentForm {
    /**
     * There is no Builder, load or show, unlike the real class.
     */
    private ConsentForm() {
    }
}
