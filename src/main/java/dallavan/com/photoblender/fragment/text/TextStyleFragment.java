/*
 * Shows two seek bars, one for text size and one for text padding, seeded from the fragment's
 * arguments and reporting changes to a TextStyleListener. Size is offset by 14 both ways: the bar
 * holds size minus 14 and reports progress plus 14, so the range 0 to 50 covers sizes 14 to 64.
 * Padding is held and reported as-is, from 0 to 50. One callback serves both bars and tells them
 * apart by view id.
 */
package dallavan.com.photoblender.fragment.text;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.photoeditor.photography.freeapps.R;

public class TextStyleFragment extends TextBaseFragment implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = TextStyleFragment.class.getSimpleName() ;



    private AppCompatSeekBar sizeSeekBar;
    private AppCompatSeekBar paddingSeekBar;
    private TextStyleListener listener;

    private void initSeekBars() {
        sizeSeekBar = getView().findViewById(R.id.sb_size_text);
        paddingSeekBar = getView().findViewById(R.id.sb_padding_text);

        sizeSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));

        sizeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        paddingSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));

        paddingSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        // Size seek bar starts at a text size of 14
        sizeSeekBar.setMax(50);
        // The float is cut to an int before the offset is taken off. The default 22 gives progress
        // 8, and 20.7 gives 6.
        sizeSeekBar.setProgress((int) getArguments().getFloat("TEXT_SIZE", 22) - 14);

        paddingSeekBar.setMax(50);

        // Padding is 0 when the key is missing. The float is truncated, so 12.9 becomes 12.
        paddingSeekBar.setProgress((int) getArguments().getFloat("PADDING_TEXT", 0));

        // Listeners are attached after both setProgress calls, so seeding the bars sends nothing.
        sizeSeekBar.setOnSeekBarChangeListener(this);
        paddingSeekBar.setOnSeekBarChangeListener(this);
    }


    /**
     * Sets no arguments, yet initSeekBars reads TEXT_SIZE and PADDING_TEXT from getArguments().
     * The caller must therefore call setArguments before the view is created.
     */
    public static TextStyleFragment newInstance(TextStyleListener listener) {
        TextStyleFragment fragment = new TextStyleFragment();
        fragment.listener = listener;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for changes made from code as well as for drags, because fromUser is not checked.
        switch (seekBar.getId()) {
            case R.id.sb_size_text:
                // Adding 14 undoes the offset, so progress 8 reports size 22.
                if (listener != null)
                    listener.onSizeChanged(14 + progress);
                break;
            case R.id.sb_padding_text:
                // Padding is passed on as the raw bar progress.
                if (listener != null)
                    listener.onPaddingChanged(progress);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.text_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The seek bars can only be bound once the layout exists, because getView() is null before
        // onViewCreated.
        initSeekBars();
    }


    public interface TextStyleListener {
        /**
         * Receives the text size with 14 already added, not the raw bar progress.
         */
        void onSizeChanged(int progress);

        /**
         * Receives the padding as raw bar progress, from 0 to 50.
         */
        void onPaddingChanged(int progress);
    }
}
