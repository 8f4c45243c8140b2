/*
 * Robolectric tests that drive the check-payment screen against the stub backend that the Stub
 * rule runs, checking its views, toasts, clipboard and the screens it starts. Each test stores a
 * sign-in token first where it needs one, then opens the screen with an order id in the intent.
 * Because the order arrives asynchronously, the tests poll before reading any view: shown waits
 * for the ViewHolder tagged on main_layout to hold a total, and pickerOpened waits for a
 * three-item list.
 */
package com.velvonix.newmrboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.velvonix.newmrboss.act.ord.OrderPaymentInfoActivity;
import com.velvonix.newmrboss.act.ord.ordconpayac;
import com.velvonix.newmrboss.act.ord.ordcpact;
import com.velvonix.newmrboss.act.ord.ordetact;
import com.velvonix.newmrboss.frg.order.CheckPayFragment;
import com.velvonix.newmrboss.hlp.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CheckPayTest {

    /**
     * The rule must be a public field for JUnit to apply it, and it gives every test its own
     * backend process.
     */
    @Rule
    public Stub stub = new Stub();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, so the activity comes back
     * ready while its order request may still be pending.
     */
    private ordcpact open(String orderId) {
        Intent intent = new Intent(context, ordcpact.class).putExtra(Utility.EXTRA_SELECTED_ORDER_ID, orderId);
        return Robolectric.buildActivity(ordcpact.class, intent).setup().get();
    }

    // The screen's views, once the order has loaded
    private CheckPayFragment.ViewHolder shown(ordcpact activity) throws InterruptedException {
        // waitFor returns quietly after its hundred rounds, so an order that never loads surfaces
        // as a failed assertion or a null tag afterwards rather than here.
        Stub.waitFor(() -> activity.findViewById(R.id.main_layout) != null
                && ((CheckPayFragment.ViewHolder) activity.findViewById(R.id.main_layout).getTag()).totalPaymentView.length() > 0);
        return (CheckPayFragment.ViewHolder) activity.findViewById(R.id.main_layout).getTag();
    }

    /**
     * The shadow records the HTML passed to loadDataWithBaseURL without rendering it, so the tests
     * match against that markup, including its br tags.
     */
    private String webViewData(CheckPayFragment.ViewHolder holder) {
        return shadowOf(holder.paymentSellerView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * A list with exactly three items is what these tests take to mean the picker has loaded its
     * choices.
     */
    private ListView pickerOpened(ordcpact activity) throws InterruptedException {
        Stub.waitFor(() -> activity.findViewById(R.id.list) != null
                && ((ListView) activity.findViewById(R.id.list)).getCount() == 3);
        return activity.findViewById(R.id.list);
    }

    @Test
    public void showsEveryViewAndRefusesWithoutSignInConnectionOrOrder() throws Exception {
        // The tag is read at once rather than through shown, because without a token no order
        // loads; getFields sees only public fields, so every public view in the holder must
        // already be bound.
        CheckPayFragment.ViewHolder holder = (CheckPayFragment.ViewHolder) open("ORD-1").findViewById(R.id.main_layout).getTag();
        for (Field field : CheckPayFragment.ViewHolder.class.getFields()) {
            assertNotNull(field.getName(), field.get(holder));
        }
        assertEquals(context.getString(R.string.not_login_error), ShadowToast.getTextOfLatestToast());

        Stub.signIn(Stub.TOKEN);
        open("ORD-9");
        // Once signed in, an unknown order id yields the backend's message as a toast, which only
        // appears after the answer has reached the main thread.
        Stub.waitFor(() -> "Order not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Order not found", ShadowToast.getTextOfLatestToast());

        // With no active network the refusal toast appears without any waiting, so the check
        // happens before any request is sent.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open("ORD-1");
        assertEquals(context.getString(R.string.no_connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadsTheOrderAndThePickerAgainWhenTheScreenComesBackBeforeThem() throws Exception {
        Stub.signIn(Stub.TOKEN);
        Intent intent = new Intent(context, ordcpact.class).putExtra(Utility.EXTRA_SELECTED_ORDER_ID, "ORD-4");
        // The screen is only created and started, so it stops below before the order has arrived.
        ActivityController<ordcpact> screen = Robolectric.buildActivity(ordcpact.class, intent).create().start();

        // the picker opens only once the order has loaded
        screen.stop().restart().start().resume();
        // After the restart the order loads again, and the picker then opens by itself.
        pickerOpened(screen.get());
        screen.get().getOnBackPressedDispatcher().onBackPressed();

        // the picker's own load, sent but not back when the screen stops
        shown(screen.get()).changePaymentButton.performClick();
        // Running the pending transaction at once puts the picker in place, so its request is in
        // flight when the screen is paused and stopped.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        screen.pause().stop().restart().start().resume();
        assertEquals(3, pickerOpened(screen.get()).getCount());
    }

    @Test
    public void showsThePaymentOfEachType() throws Exception {
        Stub.signIn(Stub.TOKEN);

        // ORD-1, ORD-2 and ORD-3 are the stub's seller, direct and bank-transfer orders, one per
        // payment type the screen lays out.
        CheckPayFragment.ViewHolder seller = shown(open("ORD-1"));
        assertEquals("Check payment", seller.toolbarText.getText().toString());
        assertEquals("Rp 125,000", seller.totalPaymentView.getText().toString());
        assertEquals("Pay the seller through Shop", seller.paymentMethodValueView.getText().toString());
        assertTrue(webViewData(seller).contains("Transfer to the seller:<br />Mandiri 1230004567"));
        // For a seller payment the bank block stays hidden and the seller's details go into the
        // WebView instead; the bank case below is the reverse.
        assertEquals(View.GONE, seller.paymentJJLayout.getVisibility());
        assertEquals("Pay within 3 days, by 2026-12-04, or the order is cancelled.", seller.warningView.getText().toString());
        // The change button stays hidden for this seller order but is visible for ORD-4 in a later
        // test.
        assertEquals(View.GONE, seller.changePaymentButton.getVisibility());

        CheckPayFragment.ViewHolder direct = shown(open("ORD-2"));
        assertEquals("Direct payment", direct.paymentMethodValueView.getText().toString());
        assertTrue(webViewData(direct).contains(context.getString(R.string.order_detail_payment_direct_note)));

        CheckPayFragment.ViewHolder bank = shown(open("ORD-3"));
        assertEquals("Bank transfer", bank.paymentMethodValueView.getText().toString());
        assertEquals(View.VISIBLE, bank.paymentJJLayout.getVisibility());
        assertEquals(View.GONE, bank.paymentSellerLayout.getVisibility());
        assertEquals("PT Toko Contoh", bank.bcaAccountNameView.getText().toString());
        assertEquals("8720155531", bank.bcaAccountNumberView.getText().toString());
        assertEquals(context.getString(R.string.checkout_information_new), bank.informationView.getText().toString());
    }

    @Test
    public void copiesTheTotalAndTheAccountNumber() throws Exception {
        Stub.signIn(Stub.TOKEN);
        CheckPayFragment.ViewHolder holder = shown(open("ORD-3"));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        holder.copyTotalPaymentButton.performClick();
        // The clipboard gets the bare amount, 250000, not a currency-formatted text like ORD-1's
        // "Rp 125,000".
        assertEquals("250000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.copy_link), ShadowToast.getTextOfLatestToast());

        holder.copyBcaAccountNumberButton.performClick();
        assertEquals("8720155531", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void detailAndConfirmOpenTheirScreens() throws Exception {
        Stub.signIn(Stub.TOKEN);
        ordcpact activity = open("ORD-3");
        CheckPayFragment.ViewHolder holder = shown(activity);

        holder.detailButton.performClick();
        // getNextStartedActivity removes each intent as it returns it, so the detail intent and
        // then the confirm intent are read in turn.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ordetact.class.getName(), detail.getComponent().getClassName());
        assertEquals("ORD-3", detail.getStringExtra(Utility.EXTRA_SELECTED_ORDER_ID));

        holder.confirmButton.performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ordconpayac.class.getName(), confirm.getComponent().getClassName());
        assertEquals("ORD-3", confirm.getStringExtra(Utility.EXTRA_SELECTED_ORDER_ID));
        // Confirming also finishes the check screen after starting the confirm screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changesThePaymentThroughThePickerThatOpensByItself() throws Exception {
        Stub.signIn(Stub.TOKEN);
        ordcpact activity = open("ORD-4");

        ListView picker = pickerOpened(activity);
        assertEquals("Pay the seller", picker.getItemAtPosition(0));
        // A null view is enough for the item click; position 0 is "Pay the seller".
        picker.performItemClick(null, 0, 0);
        // The choice goes through the backend before the screen finishes and opens the payment
        // info screen.
        Stub.waitFor(activity::isFinishing);

        Intent paymentInfo = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaymentInfoActivity.class.getName(), paymentInfo.getComponent().getClassName());
        assertEquals("ORD-4", paymentInfo.getStringExtra(Utility.EXTRA_SELECTED_ORDER_ID));

        // Opening the same order again shows the saved method, so the change was kept by the
        // backend and not only on screen.
        ordcpact again = open("ORD-4");
        pickerOpened(again);
        again.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Pay the seller", shown(again).paymentMethodValueView.getText().toString());
    }

    @Test
    public void showsTheOrderAgainAfterGoingBackOrARefusedChange() throws Exception {
        Stub.signIn(Stub.TOKEN);
        ordcpact activity = open("ORD-4");
        pickerOpened(activity);

        activity.getOnBackPressedDispatcher().onBackPressed();
        CheckPayFragment.ViewHolder holder = shown(activity);
        assertEquals("Bank transfer", holder.paymentMethodValueView.getText().toString());
        assertEquals(View.VISIBLE, holder.changePaymentButton.getVisibility());

        holder.changePaymentButton.performClick();
        pickerOpened(activity);
        // Writing a payment type the order does not offer into the cart and then popping the
        // picker makes the backend refuse the change.
        activity.getCart().payment_type_id = 99;
        activity.getCart().payment_type_type = 1;
        activity.getSupportFragmentManager().popBackStack();
        Stub.waitFor(() -> "That payment type isn't offered for this order".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("That payment type isn't offered for this order", ShadowToast.getTextOfLatestToast());
        // After the refusal the order stays visible and no other screen is started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
