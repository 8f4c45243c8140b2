package com.velvonix.newmrboss.act.ord;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the order's detail, which is not part of this project (see README):
 * a plain screen titled by its label in the manifest.
 */
public class ordetact extends AppCompatActivity {
}
