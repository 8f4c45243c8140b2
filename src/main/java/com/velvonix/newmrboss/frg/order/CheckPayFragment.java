/*
 * Shows the payment instructions for one order and lets the user copy the total or account number,
 * open the order detail, go on via the confirm button, or switch to another payment type.
 * onCreateView builds the ViewHolder and wires the buttons in init. Only on the first view of this
 * instance does it post the order id to fetch the order, and loadOrder then fills the screen from
 * the parsed Order. When the order allows a change, a Cart holding the supplier id is handed to
 * the host activity and a payment type picker replaces this fragment. On return, onResume either
 * posts the chosen type through changePaymentOnline or redraws the order, while strReq holds the
 * last request sent so onStop can cancel it.
 */
package com.velvonix.newmrboss.frg.order;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvonix.newmrboss.R;
import com.velvonix.newmrboss.act.ord.OrderPaymentInfoActivity;
import com.velvonix.newmrboss.act.ord.ordconpayac;
import com.velvonix.newmrboss.act.ord.ordcpact;
import com.velvonix.newmrboss.act.ord.ordetact;
import com.velvonix.newmrboss.frg.cart.PaymentTypeFragment;
import com.velvonix.newmrboss.hlp.AppController;
import com.velvonix.newmrboss.hlp.Log;
import com.velvonix.newmrboss.hlp.PrefManager;
import com.velvonix.newmrboss.hlp.Utility;
import com.velvonix.newmrboss.model.Cart;
import com.velvonix.newmrboss.model.Order;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPayFragment extends Fragment {

    private static final String TAG = CheckPayFragment.class.getSimpleName();

    private static final String TAG_VIEW_CHECK_PAYMENT = "view_check_payment";
    private static final String TAG_CHANGE_PAYMENT = "change_payment";

    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_ORDER = "order";
    private static final String TAG_PAYMENT_TYPE = "payment_type";
    private static final String TAG_PAYMENT_TYPE_TYPE = "payment_type_type";

    /**
     * Holds every view the fragment touches, looked up once per inflated layout; a new holder is
     * built each time onCreateView runs, so listeners set on an older holder do not carry over.
     */
    public static class ViewHolder {
        public final TextView toolbarText;
        public final TextView totalPaymentView;
        public final TextView informationView;
        public final TextView warningView;
        public final TextView bcaAccountNameView;
        public final TextView bcaAccountNumberView;
        public final TextView totalPaymentLabelView;
        public final TextView paymentMethodLabelView;
        public final Button detailButton;
        public final Button changePaymentButton;
        public final Button confirmButton;
        public final TextView paymentMethodValueView;
        public final RelativeLayout paymentJJLayout;
        public final Button copyTotalPaymentButton;
        public final Button copyBcaAccountNumberButton;
        public final RelativeLayout mainLayout;
        public final LinearLayout paymentSellerLayout;
        public final WebView paymentSellerView;

        public ViewHolder(View layout, Activity activity) {
            // The toolbar title is looked up in the host activity rather than in the inflated
            // layout, so this fragment's layout does not need to contain it.
            toolbarText = activity.findViewById(R.id.toolbar_title);
            totalPaymentView = layout.findViewById(R.id.total_payment);
            informationView = layout.findViewById(R.id.information);
            warningView = layout.findViewById(R.id.warning);
            bcaAccountNameView = layout.findViewById(R.id.payment_method_bca_account_name);
            bcaAccountNumberView = layout.findViewById(R.id.payment_method_bca_account_number);
            totalPaymentLabelView = layout.findViewById(R.id.total_payment_label);
            paymentMethodLabelView = layout.findViewById(R.id.payment_method_label);
            detailButton = layout.findViewById(R.id.view_detail);
            changePaymentButton = layout.findViewById(R.id.change_payment);
            confirmButton = layout.findViewById(R.id.button_confirm);
            paymentMethodValueView = layout.findViewById(R.id.payment_method_value);
            paymentJJLayout = layout.findViewById(R.id.payment_jj_layout);
            copyTotalPaymentButton = layout.findViewById(R.id.total_payment_copy);
            copyBcaAccountNumberButton = layout.findViewById(R.id.bca_account_number_copy);
            mainLayout = layout.findViewById(R.id.main_layout);
            paymentSellerLayout = layout.findViewById(R.id.payment_seller_layout);
            paymentSellerView = layout.findViewById(R.id.payment_seller_text);
        }
    }

    private ViewHolder viewHolder;
    private PrefManager prefManager;
    private Order order;
    private Cart cart;
    /**
     * isFirst guards the first fetch against onCreateView running again on the same instance, for
     * example when the picker is popped off the back stack and this view is rebuilt.
     */
    private Boolean isFirst = true;
    /**
     * isLoaded makes the automatic opening of the picker in loadOrder happen at most once, even
     * though loadOrder is called again from onResume and from the change-payment failure paths;
     * unlike isFirst, onDestroy never resets it.
     */
    private Boolean isLoaded = false;
    private String unique_id;
    /**
     * Shared by both requests, so it always points at whichever of the order fetch or the payment
     * change was queued most recently.
     */
    private StringRequest strReq;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.f_c_p, container, false);
        viewHolder = new ViewHolder(layout, getActivity());
        layout.setTag(viewHolder);

        // The order id comes from the host activity's intent, is sent with both requests and is
        // forwarded to every screen this fragment opens; if the extra is absent it stays null.
        unique_id = getActivity().getIntent().getStringExtra(Utility.EXTRA_SELECTED_ORDER_ID);

        init();

        // When the view is rebuilt after the picker, no new fetch is made here; onResume redraws
        // from the order and cart already held by this instance.
        if (isFirst) {
            isFirst = false;

            viewOrder();
        }

        return layout;
    }

    private void init() {
        prefManager = new PrefManager(getContext());

        viewHolder.toolbarText.setText(getString(R.string.cart_order_check_payment_title));

        viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ordconpayac.class);
                intent.putExtra(Utility.EXTRA_SELECTED_ORDER_ID, unique_id);
                startActivity(intent);

                // Finishing the host means pressing back on the next screen does not return to
                // this check-payment screen.
                getActivity().finish();
            }
        });

        viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ordetact.class);
                intent.putExtra(Utility.EXTRA_SELECTED_ORDER_ID, unique_id);
                startActivity(intent);
            }
        });

        Utility.changeTextColor(getContext(), viewHolder.totalPaymentLabelView);
        Utility.changeTextColor(getContext(), viewHolder.paymentMethodLabelView);
        Utility.changeTextColor(getContext(), viewHolder.detailButton);
        Utility.changeBackgroundColor(getContext(), viewHolder.confirmButton);
        Utility.changeBackgroundColor(getContext(), viewHolder.copyTotalPaymentButton);
        Utility.changeBackgroundColor(getContext(), viewHolder.copyBcaAccountNumberButton);
        Utility.changeBackgroundColor(getContext(), viewHolder.changePaymentButton);
    }

    private void viewOrder() {
        // If the device is offline or the user is not logged in, only a toast is shown and strReq
        // is never set, so onResume will not retry the fetch later.
        if (Utility.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                viewOrderOnline();
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void viewOrderOnline() {
        strReq = new StringRequest(Request.Method.POST, Utility.URL_ORDER_VIEW_CHECK_PAYMENT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_CHECK_PAYMENT, Utility.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject jResponse = new JSONObject(response);

                    // A missing error key throws JSONException, which the catch below only prints,
                    // leaving the screen unfilled.
                    boolean error = jResponse.getBoolean(Utility.TAG_ERROR);

                    if (!error) {
                        // The order is parsed and drawn only when the order key is present and not
                        // null; a successful reply without it leaves every view as inflated.
                        if (!jResponse.isNull(TAG_ORDER)) {
                            JSONObject jOrder = jResponse.getJSONObject(TAG_ORDER);
                            order = new Order(jOrder, 2);

                            loadOrder();
                        }
                    } else {
                        String errorMsg = jResponse.getString(Utility.TAG_ERROR_MESSAGE);

                        Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_CHECK_PAYMENT, Utility.TAG_LOG_ERROR, errorMsg));

                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_CHECK_PAYMENT, Utility.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(TAG_UNIQUE_ID, unique_id);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_CHECK_PAYMENT);
    }

    private void loadOrder() {
        // For example, a currency of IDR and a total of 150000 under a US English default locale
        // give "IDR 150,000", with grouping taken from the device locale.
        String grandTotal = String.format(Locale.getDefault(), "%s %s", order.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(order.total_price));
        viewHolder.totalPaymentView.setText(grandTotal);

        viewHolder.copyTotalPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets the raw String.valueOf of the total, without the currency or
                // the grouping shown on screen.
                ClipData clip = ClipData.newPlainText("Copied Text", String.valueOf(order.total_price));
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getContext(), getString(R.string.copy_link), Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.copyBcaAccountNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", String.valueOf(order.bca_account_number));
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getContext(), getString(R.string.copy_link), Toast.LENGTH_SHORT).show();
            }
        });

        // The three branches are exclusive: types 1 and 2 show the WebView note and hide the
        // account block, and any other value shows the account name, number and information text
        // instead.
        if (order.payment_type == 1) {
            viewHolder.paymentMethodValueView.setText(getString(R.string.order_detail_payment_seller));

            // This overrides the label just set, using a format string that receives the app name.
            if (order.white_label_premium == 1) {
                viewHolder.paymentMethodValueView.setText(String.format(Locale.getDefault(), getString(R.string.order_detail_payment_seller_soft), getString(R.string.app_name)));
            }

            viewHolder.paymentSellerView.setVisibility(View.VISIBLE);
            viewHolder.paymentSellerLayout.setVisibility(View.VISIBLE);
            viewHolder.paymentJJLayout.setVisibility(View.GONE);
            viewHolder.informationView.setVisibility(View.GONE);

            Utility.setSmartWebViewCommon(getContext(), viewHolder.paymentSellerView);

            // Plain-text notes get their line breaks converted to HTML
            if (order.payment_seller_note != null && (!order.payment_seller_note.contains("<") || !order.payment_seller_note.contains(">"))) {
                order.payment_seller_note = order.payment_seller_note.replaceAll("\n", "<br />");
            }

            // The note is wrapped in a minimal HTML page with a viewport tag and styles that
            // enlarge text and keep images within the view's width; the base URL and history URL
            // are empty.
            viewHolder.paymentSellerView.loadDataWithBaseURL("", "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><link rel=\"stylesheet\" href=\"https://www.w3schools.com/w3css/4/w3pro.css\"></head><body><style type=\"text/css\">body,* {font-size: large;}img{display: inline;height: auto;max-width: 100% !important;}</style>" + order.payment_seller_note + "</body></html>", "text/html", "UTF-8", "");
        } else if (order.payment_type == 2) {
            viewHolder.paymentMethodValueView.setText(getString(R.string.order_detail_payment_direct));

            viewHolder.paymentSellerView.setVisibility(View.VISIBLE);
            viewHolder.paymentSellerLayout.setVisibility(View.VISIBLE);
            viewHolder.paymentJJLayout.setVisibility(View.GONE);
            viewHolder.informationView.setVisibility(View.GONE);

            // Same wrapper as the branch above, but the body is a fixed string resource instead of
            // a note from the server.
            viewHolder.paymentSellerView.loadDataWithBaseURL("", "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><link rel=\"stylesheet\" href=\"https://www.w3schools.com/w3css/4/w3pro.css\"></head><body><style type=\"text/css\">body,* {font-size: large;}img{display: inline;height: auto;max-width: 100% !important;}</style>" + getString(R.string.order_detail_payment_direct_note) + "</body></html>", "text/html", "UTF-8", "");
        } else {
            viewHolder.paymentMethodValueView.setText(getString(R.string.order_detail_payment_jj));

            viewHolder.paymentSellerView.setVisibility(View.GONE);
            viewHolder.paymentSellerLayout.setVisibility(View.GONE);
            viewHolder.paymentJJLayout.setVisibility(View.VISIBLE);
            viewHolder.informationView.setVisibility(View.VISIBLE);

            viewHolder.bcaAccountNameView.setText(order.bca_account_name);
            viewHolder.bcaAccountNumberView.setText(order.bca_account_number);

            viewHolder.informationView.setText(String.format(Locale.getDefault(), getString(R.string.checkout_information_new)));
        }

        // The warning format takes two arguments, the order's reject day and reject date, in that
        // order.
        viewHolder.warningView.setText(String.format(Locale.getDefault(), getString(R.string.checkout_warning), order.reject_day, order.reject_date));

        if (order.change_payment_flag == 1) {
            viewHolder.changePaymentButton.setVisibility(View.VISIBLE);
            // Each click replaces any earlier cart with a fresh one that carries only the supplier
            // id, so a type picked before is dropped before the picker opens again.
            viewHolder.changePaymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cart = new Cart();
                    cart.supplier_view_uid = order.supplier_view_uid;

                    // The cart is passed to the host only when it is that activity type; otherwise
                    // the picker still opens, but the host never receives this cart.
                    if (getActivity() instanceof ordcpact) {
                        ((ordcpact) getActivity()).setCart(cart);
                    }

                    openPaymentType();
                }
            });
        } else {
            viewHolder.changePaymentButton.setVisibility(View.GONE);
        }

        // Open the payment type picker automatically the first time a change is allowed
        if (order.change_payment_flag == 1 && !isLoaded) {
            // Built the same way as in the click handler, so the automatic and the manual path
            // leave the fragment and the host in the same state.
            cart = new Cart();
            cart.supplier_view_uid = order.supplier_view_uid;

            if (getActivity() instanceof ordcpact) {
                ((ordcpact) getActivity()).setCart(cart);
            }

            openPaymentType();

            isLoaded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // cart is only created inside loadOrder after order is set, so when cart is not null,
        // order is too and the redraw or change can use it.
        if (cart != null) {
            // A positive type id means a payment type was set while the picker was shown; the main
            // layout is hidden while the change request runs, and the failure paths bring it back.
            if (cart.payment_type_id > 0) {
                viewHolder.mainLayout.setVisibility(View.GONE);
                changePayment();
            } else {
                // With no type chosen, for example after backing out of the picker, the screen is
                // drawn again into the views of the rebuilt ViewHolder.
                loadOrder();
            }
        } else if (order == null && strReq != null && strReq.isCanceled()) {
            // onStop cancelled the order's load before it came back, so it is sent again
            viewOrder();
        }
    }

    /**
     * Same connectivity and login checks as viewOrder; on failure the main layout stays hidden,
     * since only the request's failure paths make it visible again.
     */
    private void changePayment() {
        if (Utility.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                changePaymentOnline();
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void changePaymentOnline() {
        strReq = new StringRequest(Request.Method.POST, Utility.URL_ORDER_CHANGE_PAYMENT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_CHANGE_PAYMENT, Utility.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject jResponse = new JSONObject(response);

                    boolean error = jResponse.getBoolean(Utility.TAG_ERROR);

                    if (!error) {
                        // On success the host is finished and the payment info screen is opened
                        // for the same order id.
                        Intent intent = new Intent(getContext(), OrderPaymentInfoActivity.class);
                        intent.putExtra(Utility.EXTRA_SELECTED_ORDER_ID, unique_id);
                        startActivity(intent);

                        getActivity().finish();
                    } else {
                        String errorMsg = jResponse.getString(Utility.TAG_ERROR_MESSAGE);

                        Log.e(TAG, String.format("[%s][%s] %s", TAG_CHANGE_PAYMENT, Utility.TAG_LOG_ERROR, errorMsg));

                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();

                        // the refused type is dropped, so resuming does not send it again
                        cart.payment_type_id = 0;
                        viewHolder.mainLayout.setVisibility(View.VISIBLE);
                        loadOrder();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_CHANGE_PAYMENT, Utility.TAG_LOG_ERROR, error.getMessage()));

                // Clearing the type id means the next onResume redraws the order instead of
                // sending the change again; if onStop cancels this request instead, the id stays
                // set and onResume resends it.
                cart.payment_type_id = 0;
                viewHolder.mainLayout.setVisibility(View.VISIBLE);
                loadOrder();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(TAG_UNIQUE_ID, unique_id);
                // Both values are read from the cart when the request is built, so they reflect
                // the cart at send time.
                params.put(TAG_PAYMENT_TYPE, String.valueOf(cart.payment_type_id));
                params.put(TAG_PAYMENT_TYPE_TYPE, String.valueOf(cart.payment_type_type));

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_CHANGE_PAYMENT);
    }

    private void openPaymentType() {
        // The keyboard is hidden before the swap so it does not stay open over the picker.
        Utility.HideSoftKeyboard(getActivity());

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        PaymentTypeFragment paymentTypeFragment = new PaymentTypeFragment();

        // The four animations are, in order, enter and exit for this replace and enter and exit
        // when the back stack is popped.
        fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.leave, R.anim.an_leave_bck, R.anim.enter_back);
        // This fragment is replaced in the host's container, so its view is destroyed and rebuilt
        // through onCreateView when the picker is popped.
        fragmentTransaction.replace(R.id.container, paymentTypeFragment);
        // Added to the back stack under the picker's class name, so back returns to this fragment
        // and triggers onResume.
        fragmentTransaction.addToBackStack(paymentTypeFragment.getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onStop() {
        if (strReq != null) {
            // A cancelled Volley request delivers neither its response nor its error, so a reply
            // arriving after the fragment stops never touches its views.
            strReq.cancel();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resetting the flag lets onCreateView fetch the order again if this same instance gets a
        // new view.
        isFirst = true;
    }
}
