/*
 * Holds an order's payment details parsed from one JSON object. Each field is read with a strict
 * getter, so any missing key throws JSONException, except payment_seller_note, which becomes null
 * when it is absent or JSON null.
 */
package com.velvonix.newmrboss.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {

    public String currency;
    public int total_price;
    // 1 pay to the seller, 2 direct, else bank transfer
    public int payment_type;
    public int white_label_premium;
    public String payment_seller_note;
    public String bca_account_name;
    public String bca_account_number;
    public int reject_day;
    public String reject_date;
    public int change_payment_flag;
    public String supplier_view_uid;

    // view names the screen that the JSON was sent for; check payment (2) sends every field read here
    public Order(JSONObject json, int view) throws JSONException {
        // getInt also accepts numeric strings such as "2", while text that is not a number throws.
        currency = json.getString("currency");
        total_price = json.getInt("total_price");
        payment_type = json.getInt("payment_type");
        white_label_premium = json.getInt("white_label_premium");
        payment_seller_note = json.isNull("payment_seller_note") ? null : json.getString("payment_seller_note");
        bca_account_name = json.getString("bca_account_name");
        bca_account_number = json.getString("bca_account_number");
        reject_day = json.getInt("reject_day");
        // Kept as the server's text, with no date parsing here.
        reject_date = json.getString("reject_date");
        change_payment_flag = json.getInt("change_payment_flag");
        supplier_view_uid = json.getString("supplier_view_uid");
    }
}
