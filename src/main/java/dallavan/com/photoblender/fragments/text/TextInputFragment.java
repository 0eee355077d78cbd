/*
 * Full-screen text entry for text stickers. onViewCreated caps the field at 150 characters and
 * prefills it with the current sticker text, and onResume focuses the field and opens the
 * keyboard. Cancel closes the keyboard and leaves. OK closes the keyboard, leaves and trims the
 * text; unless the text is empty, it then adds a new sticker or updates the existing one on the
 * CollageFragment found by tag. Which of the two happens depends on the EXTRA_TEXT_INPUT_STATE
 * argument and on the fragment in content_main.
 */
package dallavan.com.photoblender.fragments.text;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import dallavan.com.photoblender.fragment.BaseFragment;
import dallavan.com.photoblender.fragment.CollageFragment;

import com.lib.collageview.utils.KeyboardUtils;
import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

public class TextInputFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = TextInputFragment.class.getSimpleName();
    private AppCompatEditText editText;

    @Override
    public void closeScreen() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // editText is null until onViewCreated runs. The focus check keeps the keyboard from being
        // reopened when the field already has focus.
        if (editText != null) {
            if (!editText.isFocused()) {
                editText.requestFocus();
                // open keyboard
                KeyboardUtils.showKeyboard(getActivity(), editText);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_input, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {
                // close keyboard
                KeyboardUtils.hideKeyboard(getActivity(), editText);
                // Cancel leaves without sending the typed text anywhere.
                getActivity().onBackPressed();
                break;
            }
            case R.id.btn_clear_text: {
                // Empties the field but keeps the screen open.
                editText.getText().clear();
                break;
            }
            case R.id.btn_ok: {
                // close keyboard
                KeyboardUtils.hideKeyboard(getActivity(), editText);
                getActivity().onBackPressed();
                // The text is trimmed, so "  hi  " is sent as "hi" and input made only of spaces
                // counts as empty.
                String rslt = editText.getText().toString().trim();
                Logger.log(TAG, "auto newlines = " + editText.getLineCount());
                Logger.log(TAG, "rslt=" + rslt);
                // Empty text leaves the screen without touching any sticker.
                if (rslt.isEmpty()) {
                    Logger.log(TAG, "dissmiss frag");
                    return;
                }
                if (getArguments() == null) {
                    return;
                }
                int collageType = getArguments().getInt("EXTRA_COLLAGE_TYPE");
                // For collage type 19 nothing is added or updated; the screen just closes.
                if (collageType != 19) {
                    int extra_text_input_sticker_btn_name = getArguments().getInt("EXTRA_TEXT_INPUT_STATE");
                    // State 2 adds a new sticker through addStickerTextFragment, and only while
                    // content_main holds a TextInputFragment.
                    Fragment parentFrag = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_main);
                    Logger.log(TAG, "TextInput parentFrag 111111: " + parentFrag);
                    // Add new text sticker
                    if (parentFrag instanceof TextInputFragment
                            && extra_text_input_sticker_btn_name == 2) {
                        Logger.log(TAG, "TextInput addStickerTextFragment: ");
                        ((CollageFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CollageFragment.class.getSimpleName())).addStickerTextFragment(rslt);
                        break;
                    } else {
                        // State 1 with a CollageFragment found by tag replaces the existing
                        // sticker's text. Any other combination only writes a log entry.
                        parentFrag = getActivity().getSupportFragmentManager().findFragmentByTag(CollageFragment.class.getSimpleName());
                        Logger.log(TAG, "TextInput parentFrag 22222: " + parentFrag);
                        // Update old text sticker
                        if (parentFrag instanceof CollageFragment
                                && extra_text_input_sticker_btn_name == 1) {
                            ((CollageFragment) parentFrag).updateStickerTextFragment(rslt);
                            break;
                        } else {
                            Logger.log(TAG, "parentFrag instanceof CollageFragment NOTTT");
                        }
                    }
                }
                break;
            }
            case R.id.root_text_input_view: {
                // open keyboard
                KeyboardUtils.showKeyboard(getActivity(), editText);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.ed_input);
        // setFilters replaces any filters already on the field with a single 150-character limit,
        // so typed or pasted text stops at 150 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        if (getArguments() != null) {
            // The default "" leaves the field empty when the key is missing.
            String strInput = getArguments().getString("EXTRA_CURRENT_TEXT_STICKER", "");
            if (!strInput.equals("")) {
                editText.setText(strInput);
                // Moves the cursor to the end of the prefilled text.
                editText.setSelection(strInput.length());
            }
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_clear_text).setOnClickListener(this);
        view.findViewById(R.id.root_text_input_view).setOnClickListener(this);
    }
}
