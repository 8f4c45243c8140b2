/*
 * Opens a fresh AppViewAct for the same app showing another component, passing the app id and the
 * component's index in the intent.
 */
package com.velvonix.newmrboss.hlp;

import android.content.Context;
import android.content.Intent;

import com.velvonix.newmrboss.act.app.AppViewAct;
import com.velvonix.newmrboss.model.App;

public class appgenerator {

    public static void loadComponentFromListSlider(Context context, App app, int selectedComponent) {
        Intent intent = new Intent(context, AppViewAct.class);
        intent.putExtra(Utility.EXTRA_SELECTED_APP_VIEW_ID, app.view_uid);
        intent.putExtra(Utility.EXTRA_SELECTED_COMPONENT, selectedComponent);
        context.startActivity(intent);
    }
}
