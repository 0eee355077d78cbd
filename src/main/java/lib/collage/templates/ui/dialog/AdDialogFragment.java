package lib.collage.templates.ui.dialog;

import dallavan.com.photoblender.helpers.ExitDialogFragment;

/**
 * The template library's name for the exit dialog that shows a native ad; its class name tags
 * the ExitDialogFragment the host shows.
 */
public class AdDialogFragment extends ExitDialogFragment {
}
