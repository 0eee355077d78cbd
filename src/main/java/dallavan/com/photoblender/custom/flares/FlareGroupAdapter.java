/*
 * Builds the groups once, in the constructor. Each group reuses its thumbnail as the glow and as a
 * faint ghost at offset 1.2. The ring and dot are shared asset files.
 */
package dallavan.com.photoblender.custom.flares;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dallavan.com.photoblender.helpers.AppConfig;

/**
 * The flare groups, one for each of AppConfig.flareThumbnails and in that order: the group's
 * glow (its thumbnail image) at the light source, then a ring and dots along the axis.
 */
public class FlareGroupAdapter {
    private final List<FlareGroup> groups = new ArrayList<>();

    public FlareGroupAdapter(Context context) {
        for (int i = 0; i < AppConfig.flareThumbnails.size(); i++) {
            String glow = AppConfig.flareThumbnails.get(i);
            // Later groups spread the ring and dot further along the axis. For i=0, spread is 0.3,
            // so the ring sits at 0.8 and the dot at 1.7. For i=2, spread is 0.7, so they sit at
            // 1.2 and 2.1.
            float spread = 0.3f + 0.2f * i;
            groups.add(new FlareGroup(glow, Arrays.asList(
                    new FlareItem(glow, 0f, 0.45f, 230),
                    new FlareItem("flare/ring.png", 0.5f + spread, 0.18f, 150),
                    new FlareItem(glow, 1.2f, 0.08f, 140),
                    new FlareItem("flare/dot.png", 1.4f + spread, 0.12f, 120),
                    new FlareItem("flare/ring.png", 2f, 0.3f, 90))));
        }
    }

    public int getCount() {
        return groups.size();
    }

    /**
     * Returns the group itself, typed as FlareItem, so a caller must cast to FlareGroup to reach
     * its elements through getFlares.
     */
    public FlareItem getFlare(int index) {
        return groups.get(index);
    }
}
