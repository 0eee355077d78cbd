/*
 * A lazily created singleton around an in-memory map of ints; nothing is written to disk, so the
 * values also end with the process.
 */
package dallavan.com.photoblender.helpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the collage being edited (slider positions, background blur, text colour). They
 * live until clearInstance(), which the collage calls when it closes, so a new collage starts
 * from the defaults.
 */
public class Preferences {
    private static Preferences instance;
    private final Map<String, Integer> ints = new HashMap<>();

    public static synchronized Preferences getInstance() {
        if (instance == null) instance = new Preferences();
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public void putInt(String key, int value) {
        ints.put(key, value);
    }

    public int getInt(String key, int defValue) {
        Integer value = ints.get(key);
        // A key never put returns defValue, e.g. getInt("k", 10) before any putInt gives 10.
        return value == null ? defValue : value;
    }
}
