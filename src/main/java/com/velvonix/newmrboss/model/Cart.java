package com.velvonix.newmrboss.model;

/**
 * Shared between the order screens through ordcpact.
 */
public class Cart {

    public String supplier_view_uid;
    // Set by the payment type picker; 0 until a type is chosen
    public int payment_type_id;
    /**
     * Set together with payment_type_id from the same chosen entry.
     */
    public int payment_type_type;
}
