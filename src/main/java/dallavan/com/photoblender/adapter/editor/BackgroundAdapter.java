/*
 * Keeps PatternAdapter's cells and name list unchanged and sends taps to its own
 * BackgroundSelectListener.
 */
package dallavan.com.photoblender.adapter.editor;

import android.content.Context;

/**
 * The pattern list of a photo's border: a tap reports the pattern's asset name under bg/
 * ("ic_bag_0.png" = no pattern).
 */
public class BackgroundAdapter extends PatternAdapter {
    private BackgroundSelectListener selectListener;

    public BackgroundAdapter(Context context) {
        super(context);
    }

    public BackgroundAdapter setSelectListener(BackgroundSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected void onItemClicked(int position) {
        // Replaces the base report, so a listener set through PatternAdapter.setListener is not
        // called for this list.
        if (selectListener != null) selectListener.onColorNameChanged(names.get(position));
    }

    public interface BackgroundSelectListener {
        void onColorNameChanged(String name);
    }
}
