/*
 * Pattern thumbnails for text fill: the parent grid shows and reports thumbnail paths, and the
 * listener set here turns a thumbnail path back into the pattern path at the same index.
 */
package dallavan.com.photoblender.adapter.text;

import android.content.Context;

import java.util.ArrayList;

import dallavan.com.photoblender.adapter.sticker.StickerChildAdapter;
import dallavan.com.photoblender.listener.PickerListener;

/**
 * Thumbnails of the text-fill patterns; a tap reports the pattern's asset path.
 */
public class PatternAdapter extends StickerChildAdapter {
    private final ArrayList<String> patterns;
    private final ArrayList<String> thumbs;

    public PatternAdapter(Context context, ArrayList<String> patterns, ArrayList<String> thumbs) {
        super(context, thumbs);
        this.patterns = patterns;
        this.thumbs = thumbs;
    }

    public PatternAdapter setPickerListener(final PickerListener listener) {
        super.setListener(new StickerChildListener() {
            @Override
            public void onStickerImageSelected(String filePath) {
                // patterns and thumbs must have the same length and order; if a thumbnail path is
                // duplicated, indexOf picks its first match.
                listener.onPatternSelected(patterns.get(thumbs.indexOf(filePath)));
            }
        });
        return this;
    }
}
