/*
 * Horizontal spacing: every item except the last gets space pixels on its right, so in a list of
 * 5, positions 0 to 3 get the space and position 4 gets none.
 */
package dallavan.com.photoblender.adapter.text;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given number of pixels after every item but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION, as during removal, gets no offset.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
