/*
 * Bottom panel for text sticker size, padding and alignment. Two seek bars and three alignment
 * buttons are turned into TextSizeListener calls. The size bar's progress is shifted by 14, so 0
 * to 55 maps to sizes 14 to 69. The padding bar passes 0 to 100 unchanged, and each button reports
 * one alignment. Starting values come from the arguments, and nothing is wired when the arguments
 * are missing. After layout the panel moves itself above the tab layout, and its expand button
 * asks menuListener to expand with id 2.
 */
package dallavan.com.photoblender.fragments.text;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lib.collageview.stickers.text.TextSticker;
import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

public class TextSizeFragment extends BottomMenuFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private AppCompatSeekBar sizeSeekBar;
    private AppCompatSeekBar paddingSeekBar;
    private TextSizeListener listener;
    private static final String TAG = TextSizeFragment.class.getSimpleName();
    /**
     * Argument key for the starting text size, given in the same units the listener receives
     * rather than as seek bar progress.
     */
    public static final String TEXT_SIZE_KEY = "EXTRA_TEXT_SIZE_KEY";
    public static final String TEXT_SIZE_PADDING_KEY = "EXTRA_TEXT_SIZE_PADDING";

    public TextSizeFragment() {
    }

    /**
     * Only valid after onViewCreated has found arguments and looked up the bars. When the value
     * changes, onProgressChanged fires and the listener hears it.
     */
    public void setPaddingProgress(int progress) {
        paddingSeekBar.setProgress(progress);
    }
    /**
     * Takes raw progress, not a text size; progress 8 is reported as size 22.
     */
    public void setSizeProgress(int progress) {
        sizeSeekBar.setProgress(progress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_size_text, container, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // The fromUser flag is ignored, so progress set from code is reported just like a drag.
        switch (seekBar.getId()) {
            case R.id.sb_padding_text:
                if (listener != null) {
                    listener.onPaddingChanged(progress);
                }
                break;
            case R.id.sb_size_text:
                if (listener != null) {
                    // The size is progress plus 14: progress 8 gives 22, and the maximum of 55
                    // gives 69.
                    listener.onTextSizeChanged(progress + 14);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When getArguments() is null nothing is wired up: the seek bars stay null and no handlers are
        // attached.
        if (getArguments() == null) {
            return;
        }
        sizeSeekBar = getView().findViewById(R.id.sb_size_text);
        paddingSeekBar = getView().findViewById(R.id.sb_padding_text);

        sizeSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval_black));
        sizeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        paddingSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval_black));
        paddingSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        int curProgressSize = getArguments().getInt(TEXT_SIZE_KEY, TextSticker.DEFAULT_TEXT_SIZE);
        Logger.log(TAG, "curProgressSize2=" + curProgressSize);
        sizeSeekBar.setMax(55);
        // A stored size of 22, which is also the default, becomes progress 8. A size below 14
        // gives a negative value, which the bar clamps to 0.
        sizeSeekBar.setProgress(getArguments().getInt(TEXT_SIZE_KEY, 22) - 14);
        // The listener is attached after the starting progress is set, so the starting value is
        // not reported back.
        sizeSeekBar.setOnSeekBarChangeListener(this);

        int curProgressPadding = getArguments().getInt(TEXT_SIZE_PADDING_KEY, 0);
        Logger.log(TAG, "curProgressPadding2=" + curProgressPadding);
        paddingSeekBar.setMax(100);
        // Padding progress is used as stored, with 0 as the default and 100 as the limit.
        paddingSeekBar.setProgress(curProgressPadding);
        paddingSeekBar.setOnSeekBarChangeListener(this);

        // align handle
        view.findViewById(R.id.ic_left_alignment).setOnClickListener(this);
        view.findViewById(R.id.ic_center_alignment).setOnClickListener(this);
        view.findViewById(R.id.ic_right_alignment).setOnClickListener(this);
        // expand fragment
        view.findViewById(R.id.ivExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuListener != null) {
                    // 2 identifies this panel; the background panel uses 1 and the tool panel 3.
                    menuListener.onExpand(2);
                }
            }
        });
        // post animation y
        view.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout; y is the content height minus the panel height minus the tab
                // layout height from the arguments.
                float y = requireActivity().findViewById(R.id.content_main).getHeight() - view.getHeight() - getArguments().getFloat("EXTRA_TAB_LAYOUT_HEIGHT");
                view.setTranslationY(y);
            }
        });
        // prevent frag pass touch event down
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Returns this so the call can be chained.
     */
    public TextSizeFragment setListener(TextSizeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Each alignment button calls its own listener method, and only when a listener is set.
        switch (view.getId()) {
            case R.id.ic_left_alignment:
                if (listener != null) {
                    listener.onAlignLeft();
                }
                break;
            case R.id.ic_center_alignment:
                if (listener != null) {
                    listener.onAlignCenter();
                }
                break;
            case R.id.ic_right_alignment:
                if (listener != null) {
                    listener.onAlignRight();
                }
                break;
        }
    }

    /**
     * Sizes arrive already offset, from 14 to 69, while padding arrives as raw progress from 0 to
     * 100.
     */
    public interface TextSizeListener {
        void onTextSizeChanged(int newSize);

        void onPaddingChanged(int newPadding);

        void onAlignLeft();

        void onAlignCenter();

        void onAlignRight();
    }
}
