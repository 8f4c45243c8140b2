/*
 * Robolectric tests that launch AppViewAct with the Stub rule in place and drive its list as a
 * user would. open builds the activity from an intent, where null means no extras and so the
 * default app and component 0, then waits for rows because the reply arrives asynchronously. row,
 * text and click reach views by adapter position, and started consumes the next launched intent so
 * that launches are checked in order. rebind binds a laid-out holder to another item to check that
 * binding resets every state left by the earlier item.
 */
package com.velvonix.newmrboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvonix.newmrboss.act.app.AppViewAct;
import com.velvonix.newmrboss.act.aut.LgnAct;
import com.velvonix.newmrboss.act.cart.CartAct;
import com.velvonix.newmrboss.act.cart.CartPPOBAct;
import com.velvonix.newmrboss.act.cart.CartServiceAct;
import com.velvonix.newmrboss.act.item.ItemViewActivity;
import com.velvonix.newmrboss.adpt.app.AppListListAdapter;
import com.velvonix.newmrboss.adpt.app.AppListListDetailAdapter;
import com.velvonix.newmrboss.hlp.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// A tall screen, so that every row of a component is laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppViewTest {

    @Rule
    public Stub stub = new Stub();

    private final Context context = RuntimeEnvironment.getApplication();
    private AppViewAct activity;
    private RecyclerView list;

    private void open(Intent intent) throws InterruptedException {
        // setup drives the lifecycle through resume, so onCreate has already queued the app
        // request when this returns.
        activity = Robolectric.buildActivity(AppViewAct.class, intent).setup().get();
        list = activity.findViewById(R.id.list);
        // Rows appear only after the reply is parsed and the adapter is set; asserting earlier
        // would find no children.
        Stub.waitFor(() -> list.getChildCount() > 0);
    }

    private View row(int position) {
        // Null for a position that is not laid out, which would make every caller throw
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void click(int position, int id, int times) {
        for (int i = 0; i < times; i++) {
            row(position).findViewById(id).performClick();
        }
    }

    private Intent started() throws InterruptedException {
        // Peeking first lets the wait leave the intent in place; getNextStartedActivity then
        // removes it, so the next call sees the following launch.
        Stub.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertStarted(Class<?> activityClass, String itemViewId) throws InterruptedException {
        Intent intent = started();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        assertEquals(itemViewId, intent.getStringExtra(Utility.EXTRA_SELECTED_LIST_VIEW_ID));
    }

    // Binds the row shown at one position again with the item at another, as a scrolled list does
    @SuppressWarnings({"unchecked", "rawtypes"})
    private View rebind(int from, int to) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(from);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, to);
        return holder.itemView;
    }

    @Test
    public void showsTheSliderAndTheRowsOfEachType() throws Exception {
        open(null);

        assertEquals(2, ((ViewPager) activity.findViewById(R.id.slider)).getAdapter().getCount());
        assertTrue(list.getAdapter() instanceof AppListListAdapter);
        // Component 0 of the default app has nine items; rows 3 to 6 each show their own buy
        // label, and row 8 is a closed item whose cart controls are hidden.
        assertEquals(9, list.getAdapter().getItemCount());

        assertEquals("Coffee beans", text(0, R.id.title));
        // Row 0 has a price before discount, so both prices show: 15,000 as the price and 20,000
        // struck through.
        assertEquals("Rp 15,000", text(0, R.id.detail));
        TextView oldPrice = row(0).findViewById(R.id.price_before_discount);
        assertEquals("Rp 20,000", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        assertEquals("Choose variant", text(3, R.id.buy_button));
        assertEquals("Book now", text(4, R.id.buy_button));
        assertEquals("Rp 2,500 / km", text(5, R.id.detail));
        assertEquals("Send", text(5, R.id.buy_button));
        assertEquals("Buy", text(6, R.id.buy_button));

        assertEquals(View.VISIBLE, row(8).findViewById(R.id.closed).getVisibility());
        assertEquals(View.GONE, row(8).findViewById(R.id.cart_layout).getVisibility());
    }

    @Test
    public void aSlideOpensItsComponent() throws Exception {
        open(null);
        ViewPager slider = activity.findViewById(R.id.slider);

        ((View) slider.getAdapter().instantiateItem(slider, 1)).performClick();
        // Slide 1 has no component, so clicking it launches nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((View) slider.getAdapter().instantiateItem(slider, 0)).performClick();
        Intent component = shadowOf(activity).getNextStartedActivity();
        // Slide 0 names the app's second component, sent as index 1.
        assertEquals(1, component.getIntExtra(Utility.EXTRA_SELECTED_COMPONENT, 0));

        // Reopening with that intent shows what the user sees after the slide tap.
        open(component);
        assertTrue(list.getAdapter() instanceof AppListListDetailAdapter);
        assertEquals("Arabica, 250 g", text(0, R.id.content));
        // Item 1 of that component has no content, so its detail row shows empty text.
        assertEquals("", text(1, R.id.content));
    }

    @Test
    public void quantitiesStayWithinRangeAndTheSummaryFollows() throws Exception {
        open(null);
        View summary = activity.findViewById(R.id.cart_summary);

        click(0, R.id.plus, 3);
        // After three taps row 0 stops at 2, while row 1 below takes all three.
        assertEquals("2", text(0, R.id.quantity));
        click(1, R.id.plus, 3);
        assertEquals("3", text(1, R.id.quantity));
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertEquals("5 items", ((TextView) activity.findViewById(R.id.num_item)).getText().toString());
        // Worked total: 2 × 15,000 = 30,000 for row 0, so row 1's three units add 15,000, that is
        // 5,000 each; 2 + 3 gives 5 items.
        assertEquals("Rp 45,000", ((TextView) activity.findViewById(R.id.total_cart)).getText().toString());

        click(0, R.id.minus, 3);
        click(1, R.id.minus, 3);
        // Three taps down from 2 and from 3 end at 0, never below, and with nothing picked the
        // summary hides.
        assertEquals("0", text(0, R.id.quantity));
        assertEquals(View.GONE, summary.getVisibility());
    }

    @Test
    public void anotherPartnersItemIsRefused() throws Exception {
        open(null);

        click(0, R.id.plus, 1);
        click(2, R.id.plus, 1);

        // Row 2 belongs to a different partner from row 0, so the add is refused with a toast and
        // its quantity stays 0.
        assertEquals(context.getString(R.string.not_same_partner), ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(2, R.id.quantity));
    }

    @Test
    public void theSummaryAddsThePickedItemsAndOpensTheCart() throws Exception {
        // Signs in first, so the summary goes on to the cart rather than to the sign-in screen.
        Stub.signIn(Stub.TOKEN);
        open(null);

        click(0, R.id.plus, 2);
        click(1, R.id.plus, 1);
        // Row 1 goes up and back down, so only row 0's two units stay picked.
        click(1, R.id.minus, 1);
        activity.findViewById(R.id.cart_summary).performClick();

        Intent cart = started();
        assertEquals(CartAct.class.getName(), cart.getComponent().getClassName());
        assertEquals("app1", cart.getStringExtra(Utility.EXTRA_SELECTED_APP_VIEW_ID));
        assertEquals(31, cart.getIntExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_PROVINCE, 0));
        assertEquals(3171, cart.getIntExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_CITY, 0));
        assertEquals(317101, cart.getIntExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_DISTRICT, 0));
        assertEquals("Menteng", cart.getStringExtra(Utility.EXTRA_SELECTED_LIST_ORIGIN_NAME_DISTRICT));
        assertEquals("par1", cart.getStringExtra(Utility.EXTRA_SELECTED_LIST_PARENT_ID));
        assertEquals("ptn1", cart.getStringExtra(Utility.EXTRA_SELECTED_LIST_PARTNER_ID));
    }

    @Test
    public void theSummaryAsksToSignInOrShowsTheRefusal() throws Exception {
        open(null);
        click(0, R.id.plus, 1);

        activity.findViewById(R.id.cart_summary).performClick();
        // With no stored token the summary opens the sign-in screen.
        assertEquals(LgnAct.class.getName(), started().getComponent().getClassName());

        // With a token stored the tap goes further and the toast comes only later, hence the wait
        // for it.
        Stub.signIn("expired-token");
        activity.findViewById(R.id.cart_summary).performClick();
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowButtonsOpenTheirScreens() throws Exception {
        open(null);

        click(3, R.id.buy_button, 1);
        // Each started call consumes one launch, so these checks must follow the order of the
        // clicks.
        assertStarted(ItemViewActivity.class, "it4");
        click(4, R.id.buy_button, 1);
        assertStarted(CartServiceAct.class, "it5");
        click(5, R.id.buy_button, 1);
        assertStarted(ItemViewActivity.class, "it6");
        click(6, R.id.buy_button, 1);
        Intent ppob = started();
        assertEquals(CartPPOBAct.class.getName(), ppob.getComponent().getClassName());
        assertEquals("app1", ppob.getStringExtra(Utility.EXTRA_SELECTED_APP_VIEW_ID));

        // Row 7 reacts to a tap on the whole row, not on a buy button, and the tel: prefix is the
        // one Utility.CTAOnClick adds for a phone type.
        row(7).performClick();
        Intent callToAction = started();
        assertEquals(Intent.ACTION_VIEW, callToAction.getAction());
        assertEquals("tel:0215550100", callToAction.getDataString());
    }

    @Test
    public void reusedRowsDropTheClosedGreyTheOldPriceAndTheContent() throws Exception {
        // The colour an open item's title must have; a row reused from the closed item 8 must
        // return to it.
        int open = ContextCompat.getColor(context, R.color.open);
        open(null);
        assertEquals(open, ((TextView) rebind(8, 0).findViewById(R.id.title)).getCurrentTextColor());
        // Row 0 showed an old price; bound to item 5 it must hide that view.
        assertEquals(View.GONE, rebind(0, 5).findViewById(R.id.price_before_discount).getVisibility());

        open(new Intent(context, AppViewAct.class).putExtra(Utility.EXTRA_SELECTED_COMPONENT, 1));
        // In the detail list, a row reused for an item without content must clear the earlier
        // text.
        assertEquals("", ((TextView) rebind(0, 1).findViewById(R.id.content)).getText().toString());
        assertEquals(open, ((TextView) rebind(3, 0).findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.GONE, rebind(0, 2).findViewById(R.id.price_before_discount).getVisibility());
    }

    @Test
    public void reusedRowsDropTheLastItemsClicks() throws Exception {
        open(null);
        View service = rebind(0, 4);
        // Clicks on the row and its title after rebinding to item 4 must launch nothing, and
        // neither may the call-to-action row 7 once it shows item 5.
        service.performClick();
        service.findViewById(R.id.title).performClick();
        rebind(7, 5).performClick();
        // A title bound to the call-to-action item is not clickable, whatever the row showed
        // before.
        assertFalse(rebind(2, 7).findViewById(R.id.title).isClickable());
        // Null here shows that none of the clicks above started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        open(new Intent(context, AppViewAct.class).putExtra(Utility.EXTRA_SELECTED_COMPONENT, 1));
        // The same holds in the detail list: a row rebound from item 0 to item 2 starts nothing
        // when clicked.
        rebind(0, 2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
