/*
 * Fetches one app's description from the server and shows it. onCreate takes the app id from the
 * launching intent or from a string resource and, when a network is up, viewAppOnline posts it
 * with the user token and language. The reply's app object is parsed into App and handed to
 * loadApp, which fills the slider pager and the item list for one component. The list adapter is
 * chosen by the component's style and is given the cart summary bar, the request object and the
 * app's premium flag. With no network only a toast is shown and the screen stays empty.
 */
package com.velvonix.newmrboss.act.app;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvonix.newmrboss.R;
import com.velvonix.newmrboss.adpt.app.AppListListAdapter;
import com.velvonix.newmrboss.adpt.app.AppListListDetailAdapter;
import com.velvonix.newmrboss.adpt.app.AppSliderAdapter;
import com.velvonix.newmrboss.hlp.AppController;
import com.velvonix.newmrboss.hlp.Log;
import com.velvonix.newmrboss.hlp.PrefManager;
import com.velvonix.newmrboss.hlp.Utility;
import com.velvonix.newmrboss.model.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: loads the app (the one that started it, or R.string.app_view_uid), shows its
 * slider and the items of one component (component 0 unless EXTRA_SELECTED_COMPONENT names
 * another) with the cart summary bar.
 */
public class AppViewAct extends AppCompatActivity {

    private static final String TAG = AppViewAct.class.getSimpleName();

    private static final String TAG_VIEW_APP = "view_app";

    private static final String TAG_VIEW_UID = "view_uid";
    private static final String TAG_APP = "app";

    private PrefManager prefManager;
    /**
     * Set once in onCreate before the request is built; getParams reads it when Volley builds the
     * request body.
     */
    private String app_view_uid;
    /**
     * Kept so that loadApp can hand the same request object to whichever list adapter it creates.
     */
    private StringRequest strReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_a_v);

        prefManager = new PrefManager(this);

        // An intent without this extra, as when the launcher starts the screen, falls back to the
        // app id in resources.
        app_view_uid = getIntent().getStringExtra(Utility.EXTRA_SELECTED_APP_VIEW_ID);
        if (app_view_uid == null) {
            app_view_uid = getString(R.string.app_view_uid);
        }

        if (Utility.isOnline(this)) {
            viewAppOnline();
        } else {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void viewAppOnline() {
        strReq = new StringRequest(Request.Method.POST, Utility.URL_APP_VIEW, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_APP, Utility.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject jResponse = new JSONObject(response);

                    boolean error = jResponse.getBoolean(Utility.TAG_ERROR);

                    if (!error) {
                        // When error is false the reply must also hold an app object; a missing
                        // key or a bad field inside it throws JSONException, which is only
                        // printed, so nothing is shown.
                        loadApp(new App(jResponse.getJSONObject(TAG_APP)));
                    } else {
                        String errorMsg = jResponse.getString(Utility.TAG_ERROR_MESSAGE);

                        Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_APP, Utility.TAG_LOG_ERROR, errorMsg));

                        Toast.makeText(AppViewAct.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged, so the user gets no message and the
                // screen stays empty.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_APP, Utility.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(TAG_VIEW_UID, app_view_uid);

                return params;
            }
        };

        // The tag names this request in the shared queue.
        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_APP);
    }

    private void loadApp(App app) {
        ViewPager sliderPager = findViewById(R.id.slider);
        sliderPager.setAdapter(new AppSliderAdapter(this, app));

        // The index comes from the intent, 0 when absent, and must lie within the components list,
        // whose order follows the server's array; appgenerator sets it when a slide opens another
        // component.
        App.Component component = app.components.get(getIntent().getIntExtra(Utility.EXTRA_SELECTED_COMPONENT, 0));
        RelativeLayout cartSummaryLayout = findViewById(R.id.cart_summary);

        RecyclerView listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));

        // Only the exact style string list_detail gets the detail rows; any other style, including
        // an unknown one, uses the plain list.
        if (App.Component.STYLE_LIST_DETAIL.equals(component.style)) {
            listView.setAdapter(new AppListListDetailAdapter(this, component.items, 0, cartSummaryLayout, strReq, app.premium_flag));
        } else {
            listView.setAdapter(new AppListListAdapter(this, component.items, 0, cartSummaryLayout, strReq, app.premium_flag));
        }
    }
}
