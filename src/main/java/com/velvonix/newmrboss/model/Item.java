/*
 * Parses one list item from the server's JSON. Ids, title, images, type, purchasable flag,
 * currency and price are required and throw JSONException when absent; the other fields are
 * optional and fall back to defaults.
 */
package com.velvonix.newmrboss.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item {

    public static final int APP_USE_QUANTITY_NO = 0;
    public static final int APP_USE_QUANTITY_YES = 1;

    public String view_uid;
    public String app_view_uid;
    // null when the item has no partner
    public String partner_view_uid;
    public String title;
    public String[] images;
    // 0 goods, 1 service, 3 courier, 5 PPOB, 8 call-to-action
    public int type;
    public boolean purchasable;
    public boolean use_variant;
    public String currency;
    public int price;
    public int price_before_discount;
    public int max_qty;
    public int app_use_quantity;
    public int is_open;
    public String content;
    // The call-to-action type of a type 8 item (CTAButton.type)
    public int style;
    public String label_search;
    // The server's buy label, or null for the type's own
    public String text_buy;
    // How many the user has picked in the list
    public int qty;

    public Item(JSONObject json) throws JSONException {
        view_uid = json.getString("view_uid");
        app_view_uid = json.getString("app_view_uid");
        // isNull is true both for a missing key and for JSON null, so either gives null.
        partner_view_uid = json.isNull("partner_view_uid") ? null : json.getString("partner_view_uid");
        title = json.getString("title");

        JSONArray jImages = json.getJSONArray("images");
        // Copied into an array of the same length; an empty JSON array gives an empty array, not
        // null.
        images = new String[jImages.length()];
        for (int i = 0; i < images.length; i++) {
            images[i] = jImages.getString(i);
        }

        type = json.getInt("type");
        purchasable = json.getBoolean("purchasable");
        // Optional numbers read as 0 when absent and optional flags as false, so a reply without
        // max_qty gives 0.
        use_variant = json.optBoolean("use_variant");
        currency = json.getString("currency");
        price = json.getInt("price");
        price_before_discount = json.optInt("price_before_discount");
        max_qty = json.optInt("max_qty");
        // The defaults differ here: a missing app_use_quantity gives APP_USE_QUANTITY_YES, and a
        // missing is_open gives 1.
        app_use_quantity = json.optInt("app_use_quantity", APP_USE_QUANTITY_YES);
        is_open = json.optInt("is_open", 1);
        content = json.optString("content");
        style = json.optInt("style");
        label_search = json.optString("label_search");
        text_buy = json.isNull("text_buy") ? null : json.getString("text_buy");
    }
}
