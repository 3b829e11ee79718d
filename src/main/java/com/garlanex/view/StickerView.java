package com.garlanex.view;

/**
 * A sticker laid over a photo; only its type is used so far.
 */
public class StickerView {
}
