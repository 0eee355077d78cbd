/*
 * Shows a menu bar whose buttons all report to one click listener supplied through a factory
 * method. onViewCreated reads the collage type from the arguments and shows either the template
 * and sticker buttons or the background gallery and editor buttons. It then looks at the fragment
 * currently in content_main to decide whether the edit button is shown and clickable. When the
 * arguments ask for it, it first clears the collage's current selection.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.fragment.BaseFragment;
import dallavan.com.photoblender.fragment.CollageFragment;
import dallavan.com.photoblender.fragments.text.TextBackgroundFragment;
import dallavan.com.photoblender.fragments.text.TextEditorFragment;
import dallavan.com.photoblender.fragment.editor.text.TextFragment;
import dallavan.com.photoblender.fragments.text.TextSizeFragment;

public class MenuParentFragment extends BaseFragment{

    /**
     * Set only by the factory methods and not kept in the arguments, so an instance rebuilt by the
     * framework has null here and its buttons report to no listener.
     */
    View.OnClickListener clickListener = null;


    @Override
    public void closeScreen(){

    }
    public static MenuParentFragment newInstanceWithListener(int collageType, View.OnClickListener listener) {
        MenuParentFragment fragment = new MenuParentFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_COLLAGE_TYPE", collageType);
        fragment.setArguments(args);
        fragment.clickListener = listener;
        return fragment;
    }

    /**
     * Writes EXTRA_COLLAGE_TYPE into the caller's own bundle, so the caller sees the added key;
     * other extras such as EXTRA_EDITORING_VIEW_STATE travel along with it.
     */
    public static MenuParentFragment newInstanceWithBundle(int collageType, Bundle args, View.OnClickListener listener) {
        MenuParentFragment fragment = new MenuParentFragment();
        args.putInt("EXTRA_COLLAGE_TYPE", collageType);
        fragment.setArguments(args);
        fragment.clickListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays -1 when getArguments() is null. The visibility block is then skipped, and the type 18 test
        // below cannot match.
        int collageType = -1;
        if(getArguments() != null) {
            // The collage selection is cleared only when this flag is true; it defaults to false.
            if (getArguments().getBoolean("EXTRA_EDITORING_VIEW_STATE", false)) {
                androidx.fragment.app.Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_main);
                if (fragment instanceof CollageFragment) {
                    ((CollageFragment) fragment).clearCurrentSelection();
                }
            }
            collageType = getArguments().getInt("EXTRA_COLLAGE_TYPE");
            // Type 19 swaps the template and sticker buttons for the two background buttons. Every
            // other type, including 0 when the key is missing, shows the opposite set.
            if(collageType == 19) {
                view.findViewById(R.id.btn_template).setVisibility(View.GONE);
                view.findViewById(R.id.btn_collage_sticker).setVisibility(View.GONE);
                view.findViewById(R.id.btn_bg_gallery).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_bg_editor).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.btn_template).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_collage_sticker).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_bg_gallery).setVisibility(View.GONE);
                view.findViewById(R.id.btn_bg_editor).setVisibility(View.GONE);
            }
        }
        // Listeners are attached to all five buttons, so the visibility chosen above alone decides
        // which of them can be tapped.
        view.findViewById(R.id.btn_template).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_collage_text).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_collage_sticker).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_bg_gallery).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_bg_editor).setOnClickListener(clickListener);
        androidx.fragment.app.Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (fragment instanceof CollageFragment) {
            CollageFragment cf = (CollageFragment) fragment;
            // A collage whose template type is 8466 hides the edit button; a null template model
            // keeps it visible and clickable.
            if(cf.getTemplateModel() != null && cf.getTemplateModel().getType() == 8466){
                view.findViewById(R.id.btn_edit).setVisibility(View.GONE);
            }
            else {
                view.findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_edit).setOnClickListener(clickListener);
            }
        } else if ((fragment instanceof TextFragment)
                || (fragment instanceof TextBackgroundFragment)
                || (fragment instanceof TextSizeFragment)
                || (fragment instanceof TextEditorFragment)) {
            // Over any of the four text screens, only type 18 hides the edit button.
            if(collageType == 18) {
                view.findViewById(R.id.btn_edit).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_edit).setOnClickListener(clickListener);
            }

        } else {
            view.findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_edit).setOnClickListener(clickListener);
        }
    }
}
