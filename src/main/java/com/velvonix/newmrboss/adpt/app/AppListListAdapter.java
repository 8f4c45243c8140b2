/*
 * Shows a list of Item rows in a RecyclerView and gives each row either a quantity stepper, a
 * single buy button or a whole-row tap, chosen by the item's type and purchasable flag. The Items
 * list is the caller's own, and the qty on its elements is the cart state. The steppers write qty
 * back into it, check that all rows in the cart share one partner, and refresh a summary bar that
 * the caller supplies. Tapping that bar checks the connection and login, then posts every row with
 * a positive qty as one JSON cart through Volley. On success it opens CartAct with origin details
 * taken from the response.
 */
package com.velvonix.newmrboss.adpt.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velvonix.newmrboss.R;
import com.velvonix.newmrboss.act.aut.LgnAct;
import com.velvonix.newmrboss.act.cart.CartAct;
import com.velvonix.newmrboss.act.cart.CartPPOBAct;
import com.velvonix.newmrboss.act.cart.CartServiceAct;
import com.velvonix.newmrboss.act.item.ItemViewActivity;
import com.velvonix.newmrboss.hlp.AppController;
import com.velvonix.newmrboss.hlp.Log;
import com.velvonix.newmrboss.hlp.PrefManager;
import com.velvonix.newmrboss.hlp.Utility;
import com.velvonix.newmrboss.model.CTAButton;
import com.velvonix.newmrboss.model.Item;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListListAdapter extends RecyclerView.Adapter<AppListListAdapter.ViewHolder> {
    private static final String TAG = AppListListAdapter.class.getSimpleName();
    /**
     * Used both as the log prefix and as the tag the request is queued under.
     */
    private static final String TAG_ADD_BULK_CART = "add_bulk_cart";
    /**
     * Keys read from the response's item object. The last three keys below build each cart entry
     * in the request instead.
     */
    private static final String TAG_ITEM = "item";
    private static final String TAG_APP_VIEW_UID = "app_view_uid";
    private static final String TAG_PROVINCE = "province";
    private static final String TAG_CITY = "city";
    private static final String TAG_DISTRICT = "district";
    private static final String TAG_DISTRICT_NAME = "district_name";
    private static final String TAG_PARENT_VIEW_UID = "parent_view_uid";
    private static final String TAG_PARTNER_VIEW_UID = "partner_view_uid";
    private static final String TAG_CART = "cart";
    private static final String TAG_VIEW_UID = "view_uid";
    private static final String TAG_QTY = "qty";

    private final Context context;
    /**
     * Held by reference, so qty changes made by the steppers are seen by the caller and by
     * setCartSummary, isSamePartner and getParams.
     */
    private final ArrayList<Item> Items;
    private final int colorIndex;
    /**
     * Starts at 1. The closed styling in onBindViewHolder is decided by each row's own
     * item.is_open, not by this field.
     */
    private int is_open;
    private final PrefManager prefManager;

    /**
     * Owned by the caller. The constructor looks up num_item, total_cart and see_cart inside it,
     * so the layout must contain those ids.
     */
    private final RelativeLayout cartSummaryLayout;
    private final TextView numItemView;
    private final TextView totalCartView;
    private final TextView seeCartView;
    private final boolean premium_flag;
    /**
     * Handed only to Utility.CTAOnClick for premium type 8 rows. The bulk-cart post builds its own
     * request.
     */
    private final StringRequest strReq;

    /**
     * Wires the summary bar but never sets its visibility. The bar stays as the caller left it
     * until the first stepper tap calls setCartSummary.
     */
    public AppListListAdapter(Context context,
                              ArrayList<Item> Items,
                              int colorIndex,
                              RelativeLayout cartSummaryLayout,
                              StringRequest strReq,
                              boolean premium_flag) {
        this.context = context;
        this.Items = Items;
        this.colorIndex = colorIndex;
        this.cartSummaryLayout = cartSummaryLayout;
        this.is_open = 1;

        this.numItemView = cartSummaryLayout.findViewById(R.id.num_item);
        this.totalCartView = cartSummaryLayout.findViewById(R.id.total_cart);
        this.seeCartView = cartSummaryLayout.findViewById(R.id.see_cart);

        Utility.changeTextColorFont(context, this.numItemView);
        Utility.changeTextColorFont(context, this.totalCartView);
        Utility.changeTextColorFont(context, this.seeCartView);

        this.prefManager = new PrefManager(context);

        this.premium_flag = premium_flag;
        this.strReq = strReq;

        // The whole bar is the submit target. addBulkCartOnline disables it while a request is in
        // flight, so repeated taps do not post twice.
        this.cartSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBulkCart();
            }
        });
    }

    public void setIsOpen(int is_open) {
        this.is_open = is_open;
    }

    /**
     * The cast requires the adapter to be built with an Activity context. When the user is not
     * logged in it opens LgnAct instead of posting, and the quantities stay in Items.
     */
    private void addBulkCart() {
        // Check for internet connection
        if (Utility.isOnline((Activity) context)) {
            if (prefManager.isLoggedIn()) {
                addBulkCartOnline();
            }
            else {
                Intent i = new Intent(context, LgnAct.class);
                context.startActivity(i);
            }
        }
        else {
            Toast.makeText(context, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The bar is re-enabled in both listeners, so every outcome (success, server error, parse
     * failure, network failure) makes it tappable again.
     */
    private void addBulkCartOnline() {
        cartSummaryLayout.setEnabled(false);

        StringRequest request = new StringRequest(Request.Method.POST,
                Utility.URL_ITEM_ADD_BULK_CART,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_ADD_BULK_CART, Utility.TAG_LOG_RESPONSE, response));

                        try {
                            // The response must carry a boolean error flag. On success the item
                            // object is optional, and when it is absent or null nothing opens.
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean(Utility.TAG_ERROR);

                            if (!error) {
                                if (!jObj.isNull(TAG_ITEM)) {
                                    JSONObject item = jObj.getJSONObject(TAG_ITEM);

                                    Intent intent = new Intent(context, CartAct.class);
                                    // getString and getInt throw JSONException when a key is
                                    // missing or not convertible. The catch below then swallows
                                    // it, so CartAct does not open.
                                    intent.putExtra(Utility.EXTRA_SELECTED_APP_VIEW_ID, item.getString(TAG_APP_VIEW_UID));
                                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_PROVINCE, item.getInt(TAG_PROVINCE));
                                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_CITY, item.getInt(TAG_CITY));
                                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_DISTRICT, item.getInt(TAG_DISTRICT));
                                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_NAME_DISTRICT, item.getString(TAG_DISTRICT_NAME));

                                    // isNull is true for both a missing key and JSON null, so
                                    // these extras are simply left off the intent in either case.
                                    if (!item.isNull(TAG_PARENT_VIEW_UID)) {
                                        intent.putExtra(Utility.EXTRA_SELECTED_LIST_PARENT_ID, item.getString(TAG_PARENT_VIEW_UID));
                                    }
                                    if (!item.isNull(TAG_PARTNER_VIEW_UID)) {
                                        intent.putExtra(Utility.EXTRA_SELECTED_LIST_PARTNER_ID, item.getString(TAG_PARTNER_VIEW_UID));
                                    }

                                    context.startActivity(intent);
                                }
                            } else {
                                // The error branch expects an error_message key. Without it, the
                                // JSONException skips the toast.
                                String error_message = jObj.getString(Utility.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_ADD_BULK_CART, Utility.TAG_LOG_ERROR, error_message));
                                Toast.makeText(context, error_message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Parse failures are only printed. Control still reaches the re-enable
                            // line below.
                            e.printStackTrace();
                        }
                        // Reached after success, server-side error and a caught parse failure
                        // alike.
                        cartSummaryLayout.setEnabled(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_ADD_BULK_CART, Utility.TAG_LOG_ERROR, error.getMessage()));
                        // A transport or HTTP failure shows no toast, only the log line.
                        cartSummaryLayout.setEnabled(true);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());

                JSONObject item;
                JSONArray cart = new JSONArray();
                try {
                    for (int i=0, i_len=Items.size(); i<i_len; i++) {
                        if (Items.get(i).qty > 0) {
                            item = new JSONObject();
                            item.put(TAG_VIEW_UID, Items.get(i).view_uid);
                            item.put(TAG_QTY, Items.get(i).qty);

                            cart.put(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put(TAG_CART, cart.toString());

                return params;
            }
        };

        // Queued on the shared AppController queue under TAG_ADD_BULK_CART.
        AppController.getInstance().addToRequestQueue(request, TAG_ADD_BULK_CART);
    }

    /**
     * Returns false as soon as any row with qty above 0 has a different partner than item, and
     * true when no row is in the cart. A null partner on either side is compared as "-1", so two
     * null partners match. Example: A (partner p1, qty 2) and B (partner p2, qty 0); B's steppers
     * are refused and A's work.
     */
    private boolean isSamePartner(Item item) {
        int i = 0, jmlh = Items.size();
        while (i < jmlh) {
            if (Items.get(i).qty > 0) {
                String p1 = Items.get(i).partner_view_uid != null ? Items.get(i).partner_view_uid : "-1";
                String p2 = item.partner_view_uid != null ? item.partner_view_uid : "-1";
                if (!p1.equals(p2)) {
                    return false;
                }
            }

            ++i;
        }

        return true;
    }

    /**
     * Sums qty times price and qty over rows with positive qty into an int total. Example: 2 units
     * at 15000 plus 1 at 5000 shows 3 items and 35000, grouped by the default locale. The currency
     * comes from the last counted row.
     */
    private void setCartSummary() {
        int i = 0, jmlh = Items.size();

        int total = 0;
        int jmlh_item = 0;
        String currency = "";

        while (i < jmlh) {
            if (Items.get(i).qty > 0) {
                total += Items.get(i).qty * Items.get(i).price;
                jmlh_item += Items.get(i).qty;

                currency = Items.get(i).currency;
            }

            ++i;
        }

        // The bar shows only while at least one unit is in the cart, and hides again when every
        // count drops back to 0.
        if (jmlh_item > 0) {
            cartSummaryLayout.setVisibility(View.VISIBLE);

            numItemView.setText(String.format(Locale.getDefault(), context.getString(R.string.app_view_list_num_item), jmlh_item));
            totalCartView.setText(String.format(Locale.getDefault(), "%s %s", currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(total)));
        } else {
            cartSummaryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's child views once per holder, so each bind reuses them instead of
     * searching the layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView titleText;
        public final TextView detailText;
        public final RelativeLayout cartLayout;
        public final TextView qtyText;
        public final Button minusButton;
        public final Button plusButton;
        public final Button buyButton;
        public final TextView priceBeforeDiscountText;
        public final TextView closedText;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.title);
            detailText = itemView.findViewById(R.id.detail);
            cartLayout = itemView.findViewById(R.id.cart_layout);
            qtyText = itemView.findViewById(R.id.quantity);
            minusButton = itemView.findViewById(R.id.minus);
            plusButton = itemView.findViewById(R.id.plus);
            buyButton = itemView.findViewById(R.id.buy_button);
            priceBeforeDiscountText = itemView.findViewById(R.id.price_before_discount);
            closedText = itemView.findViewById(R.id.closed);
        }
    }

    /**
     * Passes false for attachToRoot because RecyclerView attaches the row view itself.
     */
    @Override
    public AppListListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_app_list_list, parent, false);

        return new AppListListAdapter.ViewHolder(view);
    }

    /**
     * Every visibility, text, colour and listener is set on each bind, because a recycled holder
     * still carries the previous row's state.
     */
    @Override
    public void onBindViewHolder(final AppListListAdapter.ViewHolder viewHolder, final int position) {
        final Item item = Items.get(position);

        // Set image
        String image = Utility.URL_ITEM_IMAGE + item.images[0];
        // Requires at least one entry in images; an empty array throws here. Corners are rounded
        // with a radius of 15.
        Glide.with(context).load(image)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .into(viewHolder.image);

        // Set title
        viewHolder.titleText.setText(item.title);

        // Set detail; the struck-through old price shows only on a discounted row
        viewHolder.priceBeforeDiscountText.setVisibility(View.GONE);
        // A price of 0 or less leaves the detail line blank. Type 3 formats the price with the
        // per-km string instead of the plain currency form.
        if (item.price > 0) {
            if (item.type == 3) {
                viewHolder.detailText.setText(String.format(Locale.getDefault(),
                        context.getString(R.string.courrier_price_per_km),
                        item.currency,
                        NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price)));
            }
            else {
                viewHolder.detailText.setText(String.format(Locale.getDefault(), "%s %s", item.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price)));
                if (item.price_before_discount > 0) {
                    viewHolder.priceBeforeDiscountText.setVisibility(View.VISIBLE);
                    viewHolder.priceBeforeDiscountText.setText(String.format(Locale.getDefault(), "%s %s", item.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price_before_discount)));
                    // ORs in the strike-through flag so the other paint flags already on the view
                    // are kept.
                    viewHolder.priceBeforeDiscountText.setPaintFlags(viewHolder.priceBeforeDiscountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.priceBeforeDiscountText.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.detailText.setText("");
        }

        // Set onClick
        View.OnClickListener itemViewOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Items.get(position).type == 8 && premium_flag) {
                    CTAButton ctaButton = new CTAButton();
                    ctaButton.value = Items.get(position).content;
                    ctaButton.type = Items.get(position).style;
                    ctaButton.label = Items.get(position).label_search;
                    Utility.CTAOnClick(context, ctaButton, prefManager, strReq, null);
                } else {
                    Intent detailIntent = new Intent(context, ItemViewActivity.class);
                    detailIntent.putExtra(Utility.EXTRA_SELECTED_LIST_VIEW_ID, Items.get(position).view_uid);
                    ((AppCompatActivity) context).startActivityForResult(detailIntent, Utility.REQUEST_ITEM_VIEW);
                }
            }
        };

        // A recycled holder drops the last row's click listeners; the branches below set this row's
        viewHolder.itemView.setOnClickListener(null);
        viewHolder.image.setOnClickListener(null);
        // Setting a listener makes a view clickable, and clearing it does not undo that. Without
        // setClickable(false), these children would swallow taps meant for the row's own listener.
        viewHolder.image.setClickable(false);
        viewHolder.titleText.setOnClickListener(null);
        viewHolder.titleText.setClickable(false);
        viewHolder.detailText.setOnClickListener(null);
        viewHolder.detailText.setClickable(false);

        // Set UI
        if (item.type == 0 && item.purchasable) {
            // Variant items get no stepper. Their buy button uses the same detail-or-CTA listener
            // as a tap.
            if (item.use_variant) {
                viewHolder.cartLayout.setVisibility(View.VISIBLE);
                viewHolder.buyButton.setVisibility(View.VISIBLE);
                viewHolder.buyButton.setText(context.getString(R.string.item_view_button_buy_variant));
                viewHolder.qtyText.setVisibility(View.GONE);
                viewHolder.minusButton.setVisibility(View.GONE);
                viewHolder.plusButton.setVisibility(View.GONE);

                viewHolder.buyButton.setOnClickListener(itemViewOnClickListener);
            } else {
                viewHolder.cartLayout.setVisibility(View.VISIBLE);
                viewHolder.buyButton.setVisibility(View.GONE);
                viewHolder.qtyText.setVisibility(View.VISIBLE);
                viewHolder.minusButton.setVisibility(View.VISIBLE);
                viewHolder.plusButton.setVisibility(View.VISIBLE);
                // Restores this row's count from the model, so a recycled holder does not show
                // another row's number.
                viewHolder.qtyText.setText(String.valueOf(item.qty));
                viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSamePartner(item)) {
                            try {
                                // The count is read back from the text, not from item.qty. It
                                // never goes below 0. When parsing fails, the text resets to "0"
                                // but item.qty keeps its old value.
                                int qty = Integer.parseInt(viewHolder.qtyText.getText().toString());
                                if (qty > 0) {
                                    viewHolder.qtyText.setText(String.valueOf(--qty));
                                }

                                item.qty = Integer.parseInt(viewHolder.qtyText.getText().toString());
                            } catch (NumberFormatException nfe) {
                                viewHolder.qtyText.setText("0");
                            }

                            setCartSummary();
                        } else {
                            Toast.makeText(context, R.string.not_same_partner, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                viewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSamePartner(item)) {
                            try {
                                int qty = Integer.parseInt(viewHolder.qtyText.getText().toString());
                                // Increments only while below max_qty, unless app_use_quantity is
                                // APP_USE_QUANTITY_NO, which removes the cap. Example: with
                                // max_qty 3 and a current count of 3, the tap changes nothing.
                                if (qty < item.max_qty || item.app_use_quantity == Item.APP_USE_QUANTITY_NO) {
                                    viewHolder.qtyText.setText(String.valueOf(++qty));
                                }

                                item.qty = Integer.parseInt(viewHolder.qtyText.getText().toString());
                            } catch (NumberFormatException nfe) {
                                viewHolder.qtyText.setText("0");
                            }

                            setCartSummary();
                        } else {
                            Toast.makeText(context, R.string.not_same_partner, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // Set OnClickListener
            viewHolder.image.setOnClickListener(itemViewOnClickListener);
            viewHolder.titleText.setOnClickListener(itemViewOnClickListener);
            viewHolder.detailText.setOnClickListener(itemViewOnClickListener);
        } else if (item.type == 1 && item.purchasable) {
            viewHolder.cartLayout.setVisibility(View.VISIBLE);
            viewHolder.buyButton.setVisibility(View.VISIBLE);
            viewHolder.buyButton.setText(context.getString(R.string.item_view_service_button_buy));
            viewHolder.qtyText.setVisibility(View.GONE);
            viewHolder.minusButton.setVisibility(View.GONE);
            viewHolder.plusButton.setVisibility(View.GONE);

            // Goes straight to CartServiceAct with the item and app view ids, with no connection
            // or login check in this adapter.
            viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CartServiceAct.class);
                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_VIEW_ID, item.view_uid);
                    intent.putExtra(Utility.EXTRA_SELECTED_APP_VIEW_ID, item.app_view_uid);
                    context.startActivity(intent);
                }
            });
        } else if (item.type == 3 && item.purchasable) {
            viewHolder.cartLayout.setVisibility(View.VISIBLE);
            viewHolder.buyButton.setVisibility(View.VISIBLE);
            viewHolder.buyButton.setText(context.getString(R.string.item_view_button_buy_courier));
            viewHolder.qtyText.setVisibility(View.GONE);
            viewHolder.minusButton.setVisibility(View.GONE);
            viewHolder.plusButton.setVisibility(View.GONE);

            // The courier button opens the detail view (or CTA) just like tapping the row.
            viewHolder.buyButton.setOnClickListener(itemViewOnClickListener);
        } else if (item.type == 5 && item.purchasable) {
            viewHolder.cartLayout.setVisibility(View.VISIBLE);
            viewHolder.buyButton.setVisibility(View.VISIBLE);
            viewHolder.buyButton.setText(context.getString(R.string.item_view_button_buy_ppob));
            viewHolder.qtyText.setVisibility(View.GONE);
            viewHolder.minusButton.setVisibility(View.GONE);
            viewHolder.plusButton.setVisibility(View.GONE);

            viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same hand-off as the service branch, but to CartPPOBAct.
                    Intent intent = new Intent(context, CartPPOBAct.class);
                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_VIEW_ID, item.view_uid);
                    intent.putExtra(Utility.EXTRA_SELECTED_APP_VIEW_ID, item.app_view_uid);
                    context.startActivity(intent);
                }
            });
        } else {
            // No cart controls here. Because the children were made non-clickable above, a tap
            // anywhere on the row reaches this listener.
            viewHolder.cartLayout.setVisibility(View.GONE);

            // Set OnClickListener
            viewHolder.itemView.setOnClickListener(itemViewOnClickListener);
        }

        // Closed items hide the cart controls after the type branches, so this overrides any
        // visibility set above. Open items get the open color back, as a recycled holder may be grey.
        if (item.is_open == 0) {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.closed));
            viewHolder.cartLayout.setVisibility(View.GONE);
            viewHolder.detailText.setTextColor(ContextCompat.getColor(context, R.color.closed));
            viewHolder.closedText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.open));
            viewHolder.detailText.setTextColor(ContextCompat.getColor(context, R.color.open));
            viewHolder.closedText.setVisibility(View.GONE);
        }

        // Applied after the branch labels, so a non-null text_buy always wins, even on rows where
        // the button is hidden.
        if (item.text_buy != null) {
            viewHolder.buyButton.setText(item.text_buy);
        }

        // Reapplied on every bind, with 5 for the stepper buttons and 10 for the buy button passed
        // through as given.
        Utility.changeBackgroundColorCustomCircle(context, viewHolder.minusButton, 5);
        Utility.changeBackgroundColorCustomCircle(context, viewHolder.plusButton, 5);
        Utility.changeBackgroundColorCustomCircle(context, viewHolder.buyButton, 10);
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so a caller that changes Items must notify the
        // adapter.
        return Items.size();
    }
}
