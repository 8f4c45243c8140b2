/*
 * Hosts the check-payment flow: on first creation it adds CheckPayFragment to the container, and
 * it holds the Cart that its fragments share through setCart and getCart.
 */
package com.velvonix.newmrboss.act.ord;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvonix.newmrboss.R;
import com.velvonix.newmrboss.frg.order.CheckPayFragment;
import com.velvonix.newmrboss.model.Cart;

public class ordcpact extends AppCompatActivity {

    // Handed from CheckPayFragment to PaymentTypeFragment, which sets the chosen payment type
    private Cart cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_c_p);

        // Skipped on recreation, because the fragment manager restores the fragment that was
        // already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new CheckPayFragment()).commit();
        }
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public Cart getCart() {
        return cart;
    }
}
