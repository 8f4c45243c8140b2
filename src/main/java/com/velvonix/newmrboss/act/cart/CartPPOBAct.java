package com.velvonix.newmrboss.act.cart;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the PPOB checkout, which is not part of this project (see README):
 * a plain screen titled by its label in the manifest.
 */
public class CartPPOBAct extends AppCompatActivity {
}
