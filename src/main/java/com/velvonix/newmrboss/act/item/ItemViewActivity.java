package com.velvonix.newmrboss.act.item;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the item's page, which is not part of this project (see README):
 * a plain screen titled by its label in the manifest.
 */
public class ItemViewActivity extends AppCompatActivity {
}
