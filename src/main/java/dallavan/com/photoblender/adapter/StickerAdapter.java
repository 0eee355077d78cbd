/*
 * Reuses StickerChildAdapter's icon cells for the sticker categories and turns its path-based
 * callback into a category index.
 */
package dallavan.com.photoblender.adapter;

import android.content.Context;

import java.util.ArrayList;

import dallavan.com.photoblender.adapter.sticker.StickerChildAdapter;

/**
 * Strip of sticker category icons (asset paths); a tap reports the category's 0-based position.
 */
public class StickerAdapter extends StickerChildAdapter {
    private final ArrayList<String> iconPaths;

    public StickerAdapter(Context context, ArrayList<String> iconPaths) {
        super(context, iconPaths);
        this.iconPaths = iconPaths;
    }

    public StickerAdapter setListener(final StickerAdapterListener listener) {
        super.setListener(new StickerChildListener() {
            @Override
            public void onStickerImageSelected(String filePath) {
                // indexOf returns the first match, so two equal paths report the lower index, and
                // a path missing from the list reports -1.
                listener.onCategorySelected(iconPaths.indexOf(filePath));
            }
        });
        return this;
    }

    public interface StickerAdapterListener {
        void onCategorySelected(int index);
    }
}
