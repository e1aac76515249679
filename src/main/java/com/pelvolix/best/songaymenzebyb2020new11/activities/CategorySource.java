package com.pelvolix.best.songaymenzebyb2020new11.activities;

import java.util.Arrays;
import java.util.List;

/**
 * The categories that ship with the app, in the order the categories row shows them.
 */
public class CategorySource {

    public static List<String> getCategories() {
        return Arrays.asList("New", "Love", "Sad", "Wedding", "Live", "Ringtones");
    }
}
