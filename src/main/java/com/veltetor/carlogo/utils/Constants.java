package com.veltetor.carlogo.utils;

/**
 * indexColors holds five colours, so an index taken from a level id must stay within 0 to 4.
 */
public class Constants {

    /**
     * Background colours of the level rows, picked by level id; light, so the dark row text stays
     * readable.
     */
    public static final String[] indexColors = {"#FFF59D", "#C5E1A5", "#B3E5FC", "#FFCC80", "#E1BEE7"};
}
