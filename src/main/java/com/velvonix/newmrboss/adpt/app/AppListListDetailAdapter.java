/*
 * Binds a list of Item objects to rows that show image, title, price and content, plus, depending
 * on item type and the purchasable flag, either a quantity stepper or a buy button. The stepper
 * writes quantities straight into the shared Item objects. Each change first checks that every
 * item already in the cart has the tapped item's partner, then recounts the summary bar through
 * setCartSummary. Tapping the summary bar checks the connection and the login, then posts every
 * item with a positive quantity as one bulk-cart request and opens the cart screen from the
 * server's reply. Other buy buttons open service, PPOB or item-detail screens, and premium type 8
 * items run a CTA instead.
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

/**
 * The context must be an Activity, and an AppCompatActivity for item-detail taps, because the code
 * casts it to both.
 */
public class AppListListDetailAdapter extends RecyclerView.Adapter<AppListListDetailAdapter.ViewHolder> {
    private static final String TAG                         = AppListListDetailAdapter.class.getSimpleName();
    /**
     * Keys from here to district_name, plus the parent and partner keys, are read from the reply's
     * item object; view_uid and qty name the fields of each posted cart entry.
     */
    private static final String TAG_APP_VIEW_UID            = "app_view_uid";
    private static final String TAG_PROVINCE                = "province";
    private static final String TAG_CITY                    = "city";
    private static final String TAG_DISTRICT                = "district";
    private static final String TAG_DISTRICT_NAME           = "district_name";
    private static final String TAG_PARENT_VIEW_UID         = "parent_view_uid";
    private static final String TAG_PARTNER_VIEW_UID        = "partner_view_uid";
    private static final String TAG_VIEW_UID                = "view_uid";
    private static final String TAG_QTY                     = "qty";
    /**
     * Form parameter that carries the JSON array of cart entries.
     */
    private static final String TAG_CART                    = "cart";
    /**
     * Used both as the log label and as the request-queue tag for the bulk-cart call.
     */
    private static final String TAG_ADD_BULK_CART           = "add_bulk_cart";
    /**
     * Key of the object in a successful reply that says where the cart screen should open.
     */
    private static final String TAG_ITEM = "item";
    // CTA
    private final boolean premium_flag;
    /**
     * Passed unchanged to Utility.CTAOnClick when a premium type 8 row is tapped.
     */
    private final StringRequest strReq;
    private final Context context;
    /**
     * Held by reference, not copied: the stepper writes qty into these Item objects, and both the
     * summary and the bulk-cart request read them back from here.
     */
    private final ArrayList<Item> Items;
    private final int colorIndex;
    private final TextView numItemView;
    private final TextView totalCartView;
    private final TextView seeCartView;
    private final RelativeLayout cartSummaryLayout;
    private final PrefManager prefManager;
    private int is_open;

    /**
     * The summary layout's click listener is the only route to addBulkCart, so the whole bar acts
     * as the checkout button.
     */
    public AppListListDetailAdapter(Context context, ArrayList<Item> items, int colorIndex,
                                RelativeLayout cartSummaryLayout, StringRequest strReq, boolean premium_flag) {
        this.context = context;
        this.Items = items;
        this.colorIndex = colorIndex;
        this.cartSummaryLayout = cartSummaryLayout;
        this.prefManager = new PrefManager(context);
        this.premium_flag = premium_flag;
        this.strReq = strReq;
        // Looked up inside cartSummaryLayout, so that layout must contain the num_item, total_cart
        // and see_cart views.
        this.numItemView = cartSummaryLayout.findViewById(R.id.num_item);
        this.totalCartView = cartSummaryLayout.findViewById(R.id.total_cart);
        this.seeCartView = cartSummaryLayout.findViewById(R.id.see_cart);
        this.is_open = 1;
        Utility.changeTextColorFont(context, this.numItemView);
        Utility.changeTextColorFont(context, this.totalCartView);
        Utility.changeTextColorFont(context, this.seeCartView);
        this.cartSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBulkCart();
            }
        });
    }

    /**
     * Replaces the adapter-wide open flag that the constructor starts at 1; the row binding reads
     * each item's own is_open instead.
     */
    public void setIsOpen(int is_open) {
        this.is_open = is_open;
    }

    /**
     * Casts the context to Activity for the connection check. When offline it shows a toast and
     * sends nothing. When online but logged out it starts the login screen and leaves the
     * quantities as they are, so a later tap can try again.
     */
    private void addBulkCart() {
        if (Utility.isOnline((Activity) this.context)) {
            if (this.prefManager.isLoggedIn()) {
                addBulkCartOnline();
            } else {
                Intent intent = new Intent(this.context, LgnAct.class);
                this.context.startActivity(intent);
            }
        } else {
            Toast.makeText(this.context, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void addBulkCartOnline() {
        // Disabled until a reply or an error arrives, so repeat taps cannot queue duplicate
        // bulk-cart posts; both listeners enable it again.
        this.cartSummaryLayout.setEnabled(false);
        StringRequest request = new StringRequest(Request.Method.POST, Utility.URL_ITEM_ADD_BULK_CART,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_ADD_BULK_CART, Utility.TAG_LOG_RESPONSE, response));
                        try {
                            JSONObject json = new JSONObject(response);

                            // getBoolean throws if the error key is missing, which lands in the
                            // catch below and goes straight on to re-enabling the bar.
                            boolean error = json.getBoolean(Utility.TAG_ERROR);

                            // check for error
                            if (!error) {
                                // A success reply without an item object opens nothing; the bar is
                                // simply enabled again.
                                if (!json.isNull(TAG_ITEM)) {
                                    JSONObject jsonItem = json.getJSONObject(TAG_ITEM);

                                    // go to cart
                                    Intent intent = new Intent(context, CartAct.class);
                                    // Province, city and district are read as ints. A missing key
                                    // or a non-numeric value throws JSONException, and the cart
                                    // screen is not opened.
                                    intent.putExtra(Utility.EXTRA_SELECTED_APP_VIEW_ID,
                                            jsonItem.getString(TAG_APP_VIEW_UID));
                                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_PROVINCE,
                                            jsonItem.getInt(TAG_PROVINCE));
                                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_CITY,
                                            jsonItem.getInt(TAG_CITY));
                                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_DISTRICT,
                                            jsonItem.getInt(TAG_DISTRICT));
                                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_NAME_DISTRICT,
                                            jsonItem.getString(TAG_DISTRICT_NAME));
                                    // Parent and partner ids are optional: a JSON null or an
                                    // absent key leaves the extra unset.
                                    if (!jsonItem.isNull(TAG_PARENT_VIEW_UID)) {
                                        intent.putExtra(Utility.EXTRA_SELECTED_LIST_PARENT_ID,
                                                jsonItem.getString(TAG_PARENT_VIEW_UID));
                                    }
                                    if (!jsonItem.isNull(TAG_PARTNER_VIEW_UID)) {
                                        intent.putExtra(Utility.EXTRA_SELECTED_LIST_PARTNER_ID,
                                                jsonItem.getString(TAG_PARTNER_VIEW_UID));
                                    }
                                    context.startActivity(intent);
                                }
                            } else {
                                // The server's message is both logged and shown to the user.
                                String errorMsg = json.getString(Utility.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_ADD_BULK_CART, Utility.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after success, server error and parse failure alike, because it
                        // sits outside the try.
                        cartSummaryLayout.setEnabled(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only log and re-enable the bar; the user sees no toast.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_ADD_BULK_CART, Utility.TAG_LOG_ERROR, error.getMessage()));
                cartSummaryLayout.setEnabled(true);
            }
        }) {

            // Volley builds the form body from this map when it sends the request, so quantities
            // are read at send time, not at the moment the bar was tapped.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to url
                Map<String, String> params = new HashMap<String, String>();
                // Add authorization token
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                // Add hl
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                // construct cart
                JSONArray jsonArrayCart = new JSONArray();
                try {
                    // Only items with a positive quantity become entries. For example, item A with
                    // qty 2 and item B with qty 0 give an array holding one entry, with A's
                    // view_uid and qty 2.
                    int size = Items.size();
                    for (int i = 0 ; i < size ; i++) {
                        if (Items.get(i).qty > 0) {
                            JSONObject jsonCart = new JSONObject();
                            jsonCart.put(TAG_VIEW_UID, Items.get(i).view_uid);
                            jsonCart.put(TAG_QTY, Items.get(i).qty);
                            jsonArrayCart.put(jsonCart);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no positive quantities the array is empty and is still sent as an empty
                // JSON array.
                params.put(TAG_CART, jsonArrayCart.toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, TAG_ADD_BULK_CART);
    }

    /**
     * Returns true only if every item already in the cart (qty above zero) has the same
     * partner_view_uid as the given item, with null on either side read as "-1"; an empty cart
     * returns true. For example, if the cart holds a partner P1 item, tapping on a P2 item returns
     * false, while two items that both lack a partner compare "-1" with "-1" and pass.
     */
    private boolean isSamePartner(Item item) {
        int size = Items.size();
        for (int i = 0 ; i < size ; i++) {
            if (Items.get(i).qty > 0) {
                String itemsPartnerViewId = Items.get(i).partner_view_uid;
                String selectedPartnerViewId = item.partner_view_uid;
                // just in case value is null
                if (itemsPartnerViewId == null) {
                    itemsPartnerViewId = "-1";
                }
                if (selectedPartnerViewId == null) {
                    selectedPartnerViewId = "-1";
                }
                if (!itemsPartnerViewId.equals(selectedPartnerViewId)){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sums the counts and qty × price over items with a positive quantity, and shows the bar only
     * when the count is above zero. For example, qty 2 at 15000 plus qty 1 at 5000 gives 3 items
     * and a total of 35000, grouped by the default locale's number format. The currency label
     * comes from the last counted item in list order.
     */
    private void setCartSummary() {
        int size = Items.size();
        int numItem = 0;
        int totalCart = 0;
        String currency = "";
        for (int i = 0 ; i < size ; i++) {
            if (Items.get(i).qty > 0) {
                totalCart += (Items.get(i).qty * Items.get(i).price);
                numItem += Items.get(i).qty;
                currency = Items.get(i).currency;
            }
        }
        if (numItem > 0) {
            cartSummaryLayout.setVisibility(View.VISIBLE);
            // The app_view_list_num_item string resource supplies the format, and numItem fills
            // its placeholder.
            numItemView.setText(String.format(Locale.getDefault(), context.getString(R.string.app_view_list_num_item), numItem));
            totalCartView.setText(String.format(Locale.getDefault(), "%s %s", currency,
                    NumberFormat.getNumberInstance(Locale.getDefault()).format(totalCart)));
        } else {
            cartSummaryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds a row's views, looked up once per inflated row and reused each time RecyclerView
     * rebinds that row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView titleText;
        public final TextView priceBeforeDiscountText;
        public final TextView detailText;
        public final TextView contentText;
        public final RelativeLayout cartLayout;
        public final TextView qtyText;
        public final Button minusButton;
        public final Button plusButton;
        public final Button buyButton;
        public final TextView closedText;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.title);
            detailText = itemView.findViewById(R.id.detail);
            contentText = itemView.findViewById(R.id.content);
            cartLayout = itemView.findViewById(R.id.cart_layout);
            qtyText = itemView.findViewById(R.id.quantity);
            minusButton = itemView.findViewById(R.id.minus);
            plusButton = itemView.findViewById(R.id.plus);
            buyButton = itemView.findViewById(R.id.buy_button);
            priceBeforeDiscountText = itemView.findViewById(R.id.price_before_discount);
            closedText = itemView.findViewById(R.id.closed);
        }
    }

    @Override
    public AppListListDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.list_app_list_list_detail, viewGroup, false);
        return new AppListListDetailAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AppListListDetailAdapter.ViewHolder viewHolder, final int position) {
        final Item item = Items.get(position);
        // load image
        String url = Utility.URL_ITEM_IMAGE + item.images[0];
        // Glide loads the image with its corners rounded by a RoundedCorners transform.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(15))).into(viewHolder.image);

        // set text
        viewHolder.titleText.setText(item.title);
        // priceBeforeDiscountText shows only on a discounted row, so a recycled view drops it.
        viewHolder.priceBeforeDiscountText.setVisibility(View.GONE);
        // A price of zero or less leaves the detail text empty, and so does type 3 even when it
        // has a price.
        if (item.price > 0) {
            // type 3 shows no price
            if (item.type == 3) {
                viewHolder.detailText.setText("");
            } else {
                viewHolder.detailText.setText(String.format(
                        Locale.getDefault(), "%s %s", item.currency,
                        NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price)));
                // A positive original price is shown in the same currency, struck through, beside
                // the current price.
                if (item.price_before_discount > 0) {
                    viewHolder.priceBeforeDiscountText.setVisibility(View.VISIBLE);
                    viewHolder.priceBeforeDiscountText.setText(String.format(
                            Locale.getDefault(), "%s %s", item.currency,
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price_before_discount)));
                    // The strike-through flag is OR-ed into the existing paint flags, so the
                    // view's other flags are kept.
                    viewHolder.priceBeforeDiscountText.setPaintFlags(viewHolder.priceBeforeDiscountText.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.priceBeforeDiscountText.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.detailText.setText("");
        }

        // Shared by the row itself, the variant buy button and the courier buy button.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // run the CTA for premium type 8 items, otherwise open item detail
                if (Items.get(position).type == 8 &&
                        premium_flag) {
                    // The CTA's value, type and label come from the item's content, style and
                    // label_search fields.
                    CTAButton ctaButton = new CTAButton();
                    ctaButton.value = Items.get(position).content;
                    ctaButton.type = Items.get(position).style;
                    ctaButton.label = Items.get(position).label_search;
                    Utility.CTAOnClick(context, ctaButton, prefManager, strReq, null);
                } else {
                    // Started for result with REQUEST_ITEM_VIEW, so the result is delivered to the
                    // hosting AppCompatActivity's onActivityResult.
                    Intent intent = new Intent(context, ItemViewActivity.class);
                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_VIEW_ID, Items.get(position).view_uid);
                    ((AppCompatActivity) context).startActivityForResult(intent, Utility.REQUEST_ITEM_VIEW);
                }
            }
        };

        // A recycled row drops the last item's row listener; the branches below set this item's
        viewHolder.itemView.setOnClickListener(null);

        // check the type item
        if (item.type == 0 && item.purchasable) {
            // Variant products get a buy button that opens the detail screen, where a variant is
            // picked, instead of a stepper.
            if (item.use_variant) {
                // show buy button
                viewHolder.cartLayout.setVisibility(View.VISIBLE);
                viewHolder.buyButton.setVisibility(View.VISIBLE);
                viewHolder.buyButton.setText(context.getString(R.string.item_view_button_buy_variant));
                viewHolder.qtyText.setVisibility(View.GONE);
                viewHolder.minusButton.setVisibility(View.GONE);
                viewHolder.plusButton.setVisibility(View.GONE);
                viewHolder.buyButton.setOnClickListener(itemClickListener);
            } else {
                // Simple products get a stepper. The count shown starts from item.qty, so
                // quantities survive scrolling and rebinding.
                viewHolder.cartLayout.setVisibility(View.VISIBLE);
                viewHolder.buyButton.setVisibility(View.GONE);
                viewHolder.qtyText.setVisibility(View.VISIBLE);
                viewHolder.minusButton.setVisibility(View.VISIBLE);
                viewHolder.plusButton.setVisibility(View.VISIBLE);
                viewHolder.qtyText.setText(String.valueOf(item.qty));
                viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks any change while the cart holds another partner's items, even
                        // when lowering a quantity.
                        if (isSamePartner(item)) {
                            try {
                                int qty = Integer.parseInt(viewHolder.qtyText.getText().toString());
                                // Never goes below zero: at 0 the text and item.qty both stay 0.
                                if (qty > 0) {
                                    qty--;
                                    viewHolder.qtyText.setText(String.valueOf(qty));
                                }
                                // item.qty is read back from the text, so the model and the
                                // displayed count stay equal.
                                item.qty = Integer.parseInt(viewHolder.qtyText.getText().toString());
                            } catch (NumberFormatException ex) {
                                // wrong format
                                viewHolder.qtyText.setText("0");
                            }
                            // The summary bar is recounted after each allowed tap.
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
                                // Increments while below max_qty, or without limit when the item
                                // does not use quantities. For example, with max_qty 3 and qty 3
                                // the count stays 3, unless app_use_quantity is
                                // APP_USE_QUANTITY_NO, which gives 4.
                                if (qty < item.max_qty ||
                                        item.app_use_quantity == Item.APP_USE_QUANTITY_NO) {
                                    qty++;
                                    viewHolder.qtyText.setText(String.valueOf(qty));
                                }
                                item.qty = Integer.parseInt(viewHolder.qtyText.getText().toString());
                            } catch (NumberFormatException ex) {
                                // wrong format
                                viewHolder.qtyText.setText("0");
                            }
                            setCartSummary();
                        } else {
                            Toast.makeText(context, R.string.not_same_partner, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // For type 0 rows, tapping the row opens the item screen or the CTA.
            viewHolder.itemView.setOnClickListener(itemClickListener);
        } else if (item.type == 1 && item.purchasable) {
            // show buy button
            viewHolder.cartLayout.setVisibility(View.VISIBLE);
            // Service items go straight to the service cart screen with the item and app view ids;
            // the row itself gets no click action.
            viewHolder.buyButton.setVisibility(View.VISIBLE);
            viewHolder.buyButton.setText(context.getString(R.string.item_view_service_button_buy));
            viewHolder.qtyText.setVisibility(View.GONE);
            viewHolder.minusButton.setVisibility(View.GONE);
            viewHolder.plusButton.setVisibility(View.GONE);
            viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentCartService = new Intent(context, CartServiceAct.class);
                    intentCartService.putExtra(Utility.EXTRA_SELECTED_LIST_VIEW_ID, item.view_uid);
                    intentCartService.putExtra(Utility.EXTRA_SELECTED_APP_VIEW_ID, item.app_view_uid);
                    context.startActivity(intentCartService);
                }
            });
        } else if (item.type == 3 && item.purchasable) {
            // show buy button
            viewHolder.cartLayout.setVisibility(View.VISIBLE);
            // Courier items show a courier buy label, and the button opens the item screen.
            viewHolder.buyButton.setVisibility(View.VISIBLE);
            viewHolder.buyButton.setText(context.getString(R.string.item_view_button_buy_courier));
            viewHolder.qtyText.setVisibility(View.GONE);
            viewHolder.minusButton.setVisibility(View.GONE);
            viewHolder.plusButton.setVisibility(View.GONE);
            viewHolder.buyButton.setOnClickListener(itemClickListener);
        } else if (item.type == 5 && item.purchasable) {
            viewHolder.cartLayout.setVisibility(View.VISIBLE);
            // PPOB items open their own cart screen and pass the same two ids as service items.
            viewHolder.buyButton.setVisibility(View.VISIBLE);
            viewHolder.buyButton.setText(context.getString(R.string.item_view_button_buy_ppob));
            viewHolder.qtyText.setVisibility(View.GONE);
            viewHolder.minusButton.setVisibility(View.GONE);
            viewHolder.plusButton.setVisibility(View.GONE);
            viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CartPPOBAct.class);
                    intent.putExtra(Utility.EXTRA_SELECTED_LIST_VIEW_ID, item.view_uid);
                    intent.putExtra(Utility.EXTRA_SELECTED_APP_VIEW_ID, item.app_view_uid);
                    context.startActivity(intent);
                }
            });
        } else {
            // open item detail
            viewHolder.cartLayout.setVisibility(View.GONE);
            // Non-purchasable items and all other types show no cart controls; only tapping the
            // row does anything.
            viewHolder.itemView.setOnClickListener(itemClickListener);
        }

        // set content for items other than type 8; a type 8 row clears what a recycled row showed
        if (Items.get(position).type != 8) {
            viewHolder.contentText.setText(item.content);
        } else {
            viewHolder.contentText.setText("");
        }

        // A closed item hides the cart row after the branches above have set it. The open branch
        // sets the open colour back, so a recycled row does not stay grey.
        if (item.is_open == 0) {
            // if item is closed
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.closed));
            // Hides the cart row even for purchasable items, so a closed item can be neither
            // stepped nor bought from the list.
            viewHolder.cartLayout.setVisibility(View.GONE);
            viewHolder.detailText.setTextColor(ContextCompat.getColor(context, R.color.closed));
            viewHolder.closedText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.open));
            viewHolder.detailText.setTextColor(ContextCompat.getColor(context, R.color.open));
            viewHolder.closedText.setVisibility(View.GONE);
        }
        // A server-supplied label overrides the type-specific buy text set above, whichever branch
        // ran.
        if (item.text_buy != null) {
            viewHolder.buyButton.setText(item.text_buy);
        }
        // Reapplies the custom circle backgrounds to all three buttons on every bind, whether or
        // not they are visible.
        Utility.changeBackgroundColorCustomCircle(context, viewHolder.minusButton, 5);
        Utility.changeBackgroundColorCustomCircle(context, viewHolder.plusButton, 5);
        Utility.changeBackgroundColorCustomCircle(context, viewHolder.buyButton, 10);
    }

    @Override
    public int getItemCount() {
        return Items.size();
    }
}
