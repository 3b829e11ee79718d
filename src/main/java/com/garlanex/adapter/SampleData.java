package com.garlanex.adapter;

import java.util.ArrayList;

public class SampleData {

    /**
     * Number of sample views to create.
     */
    public static final int SAMPLE_DATA_ITEM_COUNT = 30;
    /**
     * Returns an empty list of sample data.
     */
    public static ArrayList<String> generateSampleData() {
        // A new list is returned on each call, so callers may modify it.
        ArrayList<String> data = new ArrayList<String>();
        return data;
    }

}
