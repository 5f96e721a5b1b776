package com.zensavo.android.tuvi;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder for the books branch's ChapterContent (the older chapter page), which replaces it. */
public class ChapterContent extends AppCompatActivity {
}
