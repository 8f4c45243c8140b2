/*
 * Fetches the payment types for the supplier of the Cart held by the hosting ordcpact and lists
 * their names. onCreateView reads the cart and starts the load; viewPaymentType checks the network
 * and the sign-in first, and viewPaymentTypeOnline posts the token, language and supplier id.
 * loadPaymentTypes fills a plain text list from the reply and, on a tap, copies the chosen type's
 * id and type into the cart before popping the back stack. onStop cancels the pending request and
 * onResume sends it again while the list is still empty.
 */
package com.velvonix.newmrboss.frg.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvonix.newmrboss.R;
import com.velvonix.newmrboss.act.ord.ordcpact;
import com.velvonix.newmrboss.hlp.AppController;
import com.velvonix.newmrboss.hlp.Log;
import com.velvonix.newmrboss.hlp.PrefManager;
import com.velvonix.newmrboss.hlp.Utility;
import com.velvonix.newmrboss.model.Cart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the payment types of the cart's supplier. A tap sets the chosen one on the cart and goes
 * back to the screen that opened the list.
 */
public class PaymentTypeFragment extends Fragment {

    private static final String TAG = PaymentTypeFragment.class.getSimpleName();

    private static final String TAG_VIEW_PAYMENT_TYPE = "view_payment_type";

    private static final String TAG_SUPPLIER_VIEW_UID = "supplier_view_uid";
    private static final String TAG_PAYMENT_TYPES = "payment_types";
    private static final String TAG_ID = "id";
    private static final String TAG_TYPE = "type";
    private static final String TAG_NAME = "name";

    private ListView listView;
    private PrefManager prefManager;
    /**
     * The host's own Cart object, so values written here are what the host's other fragments read
     * back.
     */
    private Cart cart;
    /**
     * The last request sent, or null while none has been sent; onStop and onResume use it to
     * cancel and retry.
     */
    private StringRequest strReq;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.f_p_t, container, false);
        listView = layout.findViewById(R.id.list);

        prefManager = new PrefManager(getContext());
        // The host must be ordcpact; any other activity makes this cast throw ClassCastException.
        cart = ((ordcpact) getActivity()).getCart();

        viewPaymentType();

        return layout;
    }

    private void viewPaymentType() {
        if (Utility.isOnline(getActivity())) {
            // Not signed in means no token is stored; nothing is sent and strReq keeps its earlier
            // value.
            if (prefManager.isLoggedIn()) {
                viewPaymentTypeOnline();
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void viewPaymentTypeOnline() {
        strReq = new StringRequest(Request.Method.POST, Utility.URL_CART_PAYMENT_TYPE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_PAYMENT_TYPE, Utility.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject jResponse = new JSONObject(response);

                    boolean error = jResponse.getBoolean(Utility.TAG_ERROR);

                    if (!error) {
                        loadPaymentTypes(jResponse.getJSONArray(TAG_PAYMENT_TYPES));
                    } else {
                        String errorMsg = jResponse.getString(Utility.TAG_ERROR_MESSAGE);

                        Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_PAYMENT_TYPE, Utility.TAG_LOG_ERROR, errorMsg));

                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_PAYMENT_TYPE, Utility.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                // Read when Volley builds the body, so the cart must hold a supplier id by the
                // time the request goes out.
                params.put(TAG_SUPPLIER_VIEW_UID, cart.supplier_view_uid);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_PAYMENT_TYPE);
    }

    private void loadPaymentTypes(final JSONArray jPaymentTypes) throws JSONException {
        ArrayList<String> names = new ArrayList<>();
        // Names keep the reply's order, so a list position is also the index into jPaymentTypes: a
        // tap on the second row reads the object at index 1.
        for (int i = 0; i < jPaymentTypes.length(); i++) {
            names.add(jPaymentTypes.getJSONObject(i).getString(TAG_NAME));
        }

        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject jPaymentType = jPaymentTypes.getJSONObject(position);
                    cart.payment_type_id = jPaymentType.getInt(TAG_ID);
                    cart.payment_type_type = jPaymentType.getInt(TAG_TYPE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Pops the top entry of the parent fragment manager's back stack.
                getParentFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // onStop cancelled the types' load before it came back, so it is sent again
        if (listView.getAdapter() == null && strReq != null && strReq.isCanceled()) {
            // A first check that failed leaves strReq null, so no retry happens here; a reply that
            // arrived before onStop has already filled the adapter and is not requested again.
            viewPaymentType();
        }
    }

    @Override
    public void onStop() {
        // A cancelled Volley request does not reach its listeners, so no reply is handled while
        // the fragment is stopped.
        if (strReq != null) {
            strReq.cancel();
        }

        super.onStop();
    }
}
