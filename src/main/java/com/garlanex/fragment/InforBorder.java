/*
 * A plain holder filled by LoadInforFaceAni: source_link and icon_link come from the constructor,
 * and the counters are kept as the server's strings ("" when absent). SIZE_W through PAD_Y stay
 * null there.
 */
package com.garlanex.fragment;

/**
 * One theme of the server's list: its folder name (source_link), its icon and its counters.
 */
public class InforBorder {
    public String source_link;
    public String icon_link;
    public String name;
    public String like;
    public String download;
    public String size;
    public String SIZE_W;
    public String SIZE_H;
    public String PAD_X;
    public String PAD_Y;

    public InforBorder(String source_link, String icon_link) {
        this.source_link = source_link;
        this.icon_link = icon_link;
    }
}
