/*
 * Holds icon and type strings in package-private fields set by its constructor.
 */
package com.garlanex;

public class ItemSubSticker {
    String icon;
    String type;

    public ItemSubSticker(String icon, String type) {
        this.icon = icon;
        this.type = type;
    }
}
