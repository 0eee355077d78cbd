/*
 * Opens the result screen after a save: it turns the saved path from the Intent into a file Uri,
 * passes that Uri and the VIEW_TYPE extra as fragment arguments, and hosts SaveFragment in
 * content_save.
 */
package dallavan.com.photoblender.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.photoeditor.photography.freeapps.R;

import java.io.File;

import dallavan.com.photoblender.editor.SaveFragment;

/**
 * Shows a just-saved picture (path under "save_img_file_path") in SaveFragment, which gets it as
 * a file Uri under "key_uri_file_save".
 */
public class SaveActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        // On recreation the fragment manager restores SaveFragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            String path = getIntent().getStringExtra("save_img_file_path");
            // Without a path the Uri key is left out of the arguments; VIEW_TYPE is copied even
            // when it is null.
            if (path != null) {
                args.putParcelable("key_uri_file_save", Uri.fromFile(new File(path)));
            }
            args.putString("VIEW_TYPE", getIntent().getStringExtra("VIEW_TYPE"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_save, SaveFragment.newInstance(args))
                    .commit();
        }
    }
}
