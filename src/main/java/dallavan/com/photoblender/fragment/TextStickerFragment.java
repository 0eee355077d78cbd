/*
 * Full-screen single-line text entry that returns its text through TextInputListener.
 * onActivityCreated binds the field and buttons, optionally prefills the field, focuses it and
 * asks for the keyboard. Save pops the fragment and then calls onTextSaved with the text, passing
 * the prefill flag as the edit marker. The keyboard is hidden after every click and again on stop.
 */
package dallavan.com.photoblender.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.photoeditor.photography.freeapps.R;

public class TextStickerFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void closeScreen() {

    }

    public interface TextInputListener {
        /**
         * isEdit receives the prefill flag that was given to newInstance.
         */
        void onTextSaved(String inputText, boolean isEdit);
    }

    private EditText inputField;

    /**
     * this param stores initial text that is passed as parameter.
     * When the fragment created, load this text in the input field (if prefill is true)
     */
    private String initialText;


    /**
     * this boolean tell that is this a edit text fragment or not
     */
    private boolean prefill;

    /**
     * callback that receives the entered text
     */
    private TextInputListener listener;

    /**
     * findView in this fragment
     */
    private void bindViews() {
        inputField = getView().findViewById(R.id.txt_input);
    }

    /**
     * add listener to buttons
     */

    private void bindButtons() {
        getView().findViewById(R.id.btn_close_input).setOnClickListener(this);
        getView().findViewById(R.id.btn_save_input).setOnClickListener(this);
    }


    /**
     * show soft keyboard when fragment created
     */

    private void showKeyboard() {
        ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                showSoftInput(this.inputField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * static factory method
     */
    public static TextStickerFragment newInstance(TextInputListener listener, String startText, boolean prefill) {
        // All three values are kept in fields, not arguments. A fragment recreated by the system
        // therefore has a null listener, and save then only hides the keyboard.
        TextStickerFragment fragment = new TextStickerFragment();
        fragment.listener = listener;
        fragment.initialText = startText;
        fragment.prefill = prefill;
        return fragment;
    }

    @Override
    public void onStop() {
        // Hides the keyboard when the fragment stops without a button click, such as leaving by
        // back. The context is still attached at this point.
        hideKeyboard(inputField);
        super.onStop();
    }

    /**
     * initialize ui
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        bindViews();
        bindButtons();
        if (prefill) {
            inputField.setText(initialText);
        }
        // Single-line mode keeps the sticker text from wrapping onto further lines.
        inputField.setSingleLine();
        inputField.requestFocus();
        // The field is focused first because showSoftInput works on the view that has focus.
        // SHOW_IMPLICIT is only a request that the system may decline.
        showKeyboard();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close_input:
                getActivity().getSupportFragmentManager()
                        .popBackStack();
                break;
            case R.id.btn_save_input:
                if (listener != null) {
                    // The back stack pop is requested before the callback, and the text is read
                    // after clearFocus. Both use inputField while it is still bound.
                    requireActivity().getSupportFragmentManager().popBackStack();
                    this.inputField.clearFocus();
                    this.listener
                            .onTextSaved(inputField.getText().toString(), prefill);
                }
                break;
            default:
                break;
        }
        // Runs after either button, and also for unknown ids that fall to default.
        hideKeyboard(inputField);
    }

    @Override
    public void onDestroy() {
        this.inputField.clearFocus();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_text_sticker, container, false);
    }

    private void hideKeyboard(EditText editText) {
        if (editText == null) return;
        // Focus is cleared first, then the field's window token is used to close the keyboard. A
        // null field returns before any of this.
        if (editText.isFocused()) {
            editText.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
