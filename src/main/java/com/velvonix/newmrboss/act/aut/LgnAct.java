package com.velvonix.newmrboss.act.aut;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the sign-in screen (a sign-in service), which is not part of this project (see README):
 * a plain screen titled by its label in the manifest.
 */
public class LgnAct extends AppCompatActivity {
}
