package dallavan.com.photoblender.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.photoeditor.photography.freeapps.R;

/**
 * Full-screen viewer for the image path passed under "KEY_PHOTO_PATH". Tapping the image leaves
 * the screen.
 */
public class PreviewPhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.fragment_preview_photo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView iv = (ImageView) findViewById(R.id.iv_preview);
        iv.setOnClickListener(v -> {
            // On API 21 and later the tap calls w(). Below that it calls finish().
            if (Build.VERSION.SDK_INT >= 21) {
                supportFinishAfterTransition();
            } else finish();
        });

        String path = getIntent().getStringExtra("KEY_PHOTO_PATH");
        Glide.with(this)
                .load(path)
                .into(iv);
    }
}
