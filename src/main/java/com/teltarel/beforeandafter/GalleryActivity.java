package com.teltarel.beforeandafter;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.teltarel.beforeandafter.adapter.GalleryAdapter;

/**
 * A grid of the photos of one list ("list_id"); a tap opens the photo screen at that photo.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        GridView gallery_grid = findViewById(R.id.gallery_grid);
        gallery_grid.setAdapter(new GalleryAdapter(this, getIntent().getIntExtra("list_id", 0)));
    }
}
