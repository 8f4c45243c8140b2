/*
 * Shared constants and helpers: server endpoints built on one root, intent extra keys, request and
 * reply field names, and static helpers for connectivity, colours, backgrounds, web views, the
 * soft keyboard, Glide options and call-to-action buttons. Requests send TAG_TOKEN and TAG_HL as
 * their token and language fields, and replies are read through TAG_ERROR and TAG_ERROR_MESSAGE.
 */
package com.velvonix.newmrboss.hlp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.request.RequestOptions;
import com.velvonix.newmrboss.R;
import com.velvonix.newmrboss.model.CTAButton;

public class Utility {

    // The shop backend; stubs/server.py listens here (see README)
    public static final String URL_ROOT = "http://localhost:8765/";

    /**
     * Each endpoint is URL_ROOT plus a path, so changing the root moves all seven of them
     * together.
     */
    public static final String URL_APP_VIEW = URL_ROOT + "app/view";
    public static final String URL_APP_SLIDER = URL_ROOT + "image/slider/";
    public static final String URL_ITEM_IMAGE = URL_ROOT + "image/item/";
    public static final String URL_ITEM_ADD_BULK_CART = URL_ROOT + "item/add_bulk_cart";
    public static final String URL_CART_PAYMENT_TYPE = URL_ROOT + "cart/payment_type";
    public static final String URL_ORDER_VIEW_CHECK_PAYMENT = URL_ROOT + "order/view_check_payment";
    public static final String URL_ORDER_CHANGE_PAYMENT = URL_ROOT + "order/change_payment";

    /**
     * Keys for values passed between screens in intents; sender and receiver must use the same
     * constant for a value to arrive.
     */
    public static final String EXTRA_SELECTED_APP_VIEW_ID = "selected_app_view_id";
    public static final String EXTRA_SELECTED_COMPONENT = "selected_component";
    public static final String EXTRA_SELECTED_LIST_VIEW_ID = "selected_list_view_id";
    public static final String EXTRA_SELECTED_LIST_PARENT_ID = "selected_list_parent_id";
    public static final String EXTRA_SELECTED_LIST_PARTNER_ID = "selected_list_partner_id";
    public static final String EXTRA_SELECTED_LIST_ORIGIN_PROVINCE = "selected_list_origin_province";
    public static final String EXTRA_SELECTED_LIST_ORIGIN_CITY = "selected_list_origin_city";
    public static final String EXTRA_SELECTED_LIST_ORIGIN_DISTRICT = "selected_list_origin_district";
    public static final String EXTRA_SELECTED_LIST_ORIGIN_NAME_DISTRICT = "selected_list_origin_name_district";
    public static final String EXTRA_SELECTED_ORDER_ID = "selected_order_id";

    /**
     * POST parameter names for the user's token and the language code.
     */
    public static final String TAG_TOKEN = "token";
    public static final String TAG_HL = "hl";
    /**
     * TAG_ERROR is the JSON key of the reply's boolean flag, while TAG_LOG_ERROR has the same text
     * but only labels log lines.
     */
    public static final String TAG_ERROR = "error";
    public static final String TAG_ERROR_MESSAGE = "error_message";
    public static final String TAG_LOG_RESPONSE = "response";
    public static final String TAG_LOG_ERROR = "error";

    public static final int REQUEST_ITEM_VIEW = 1;

    /**
     * Needs an Activity for getSystemService; returns false when no network is active, and true
     * only when the active one reports that it is connected.
     */
    public static boolean isOnline(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    // Text in the app's colour, on a plain background
    public static void changeTextColor(Context context, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.primary));
    }

    // Text on a background of the app's colour
    public static void changeTextColorFont(Context context, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.font));
    }

    /**
     * A radius of 0 gives square corners in the app's button colours.
     */
    public static void changeBackgroundColor(Context context, View view) {
        changeBackgroundColorCustomCircle(context, view, 0);
    }

    // The app's colour with corners of the given radius in dp; pressed and disabled show apart
    public static void changeBackgroundColorCustomCircle(Context context, View view, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // Converts dp to pixels: 8 dp on a screen of density 2.0 gives corners of 16 px.
        drawable.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
        drawable.setColor(ContextCompat.getColorStateList(context, R.color.button));
        view.setBackground(drawable);
    }

    public static void setSmartWebViewCommon(Context context, WebView webView) {
        // A wide viewport together with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    public static void HideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to hand the input manager, so nothing
        // happens.
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static RequestOptions defaultRequestOptions() {
        // A new options object on each call, so a caller can add settings without affecting
        // others; centre-crop fills the target and trims the overflow.
        return new RequestOptions().centerCrop();
    }

    // Opens the button's value by its type: a phone number, an e-mail address, or else a link.
    // No type served here needs the token, the request or the dialog that callers hand in.
    public static void CTAOnClick(Context context, CTAButton ctaButton, PrefManager prefManager, StringRequest strReq, Dialog dialog) {
        // Stays empty for any other type, so the value itself must already be a full URI such as a
        // web link.
        String scheme = "";

        // For example, type 1 with the value 0215550100 gives the URI tel:0215550100, which
        // AppViewTest checks.
        if (ctaButton.type == CTAButton.TYPE_PHONE) {
            scheme = "tel:";
        } else if (ctaButton.type == CTAButton.TYPE_EMAIL) {
            scheme = "mailto:";
        }

        // ACTION_VIEW leaves it to the system to pick the dialler, mail app or browser from the
        // URI scheme.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + ctaButton.value)));
    }
}
