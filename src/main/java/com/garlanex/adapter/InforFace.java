/*
 * Holds one face entry's file name in source_link; the seven-argument constructor keeps only
 * source_link and discards the rest.
 */
package com.garlanex.adapter;

public class InforFace {

    public String source_link;

    public InforFace(String source_link) {

        this.source_link = source_link;

    }

    public InforFace(String source_link, String icon_link,

                     float SIZE_width, float SIZE_height, float PAD_X, float PAD_Y, String lock) {

        this.source_link = source_link;
    }

}
