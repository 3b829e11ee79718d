package com.garlanex;

/**
 * Information about a theme; only its type is used so far.
 */
public class ThemeAnInfor {
}
