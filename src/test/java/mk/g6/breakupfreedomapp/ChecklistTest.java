/*
 * Robolectric tests of the paid checklist: buying it through InAppBillingActivity, opening its two
 * lists, and items whose state is stored in the preferences_key SharedPreferences as 0, 1 or 2,
 * drawn red, yellow or green. setUp keeps the ActivityController so a test can recreate the
 * activity, as on rotation. BillingClient.setTestPurchase sets what billing reports as bought.
 * tearDown resets it to null so a purchase does not carry into the next test. Every click idles
 * the main looper, so fragment transactions have run before the assertions.
 */
package mk.g6.breakupfreedomapp;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import mk.g6.breakupfreedomapp.activity.InAppBillingActivity;
import mk.g6.breakupfreedomapp.activity.MainActivity;
import mk.g6.breakupfreedomapp.fragment.CheckListClearFragment;
import mk.g6.breakupfreedomapp.fragment.CheckListRefillFragment;
import mk.g6.breakupfreedomapp.fragment.CheckListScreenMainFragment;
import mk.g6.breakupfreedomapp.utils.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.freshPreferences();
        controller = TestApp.start();
        activity = controller.get();
        TestApp.open(activity, Statics.FRAGMENT_CHECKLIST);
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchase(null);
    }

    @Test
    public void unpaidTheChecklistStaysBehindItsInstructions() {
        // With no test purchase, billing finishes cancelled, no checklist fragment is added, and
        // the buy button keeps its label.
        assertEquals(Activity.RESULT_CANCELED, buy());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.instruct_fragment));
        assertEquals("Buy the Checklist", ((Button) activity.findViewById(R.id.btnGoToCheck)).getText().toString());
    }

    @Test
    public void paidTheChecklistOpensAndIsRemembered() {
        BillingClient.setTestPurchase("checklist");
        assertEquals(1, buy());
        assertEquals(CheckListScreenMainFragment.class, shownIn(R.id.instruct_fragment).getClass());

        // A new activity has to read the purchase back from storage. Its button then reads Go to
        // Checklist and opens the list in place without starting billing again.
        activity = TestApp.start().get();
        TestApp.open(activity, Statics.FRAGMENT_CHECKLIST);
        assertEquals("Go to Checklist", ((Button) activity.findViewById(R.id.btnGoToCheck2)).getText().toString());
        // Clears any recorded starts, so the null check below sees only what this click started.
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.btnGoToCheck2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(CheckListScreenMainFragment.class, shownIn(R.id.instruct_fragment).getClass());
    }

    @Test
    public void clearListItemsCycleRedYellowGreenAndPersist() {
        openList(R.id.btnClearElectronic, CheckListClearFragment.class);
        // The first tap moves an untouched item from red (0) to yellow (1).
        tapAndCheck(R.id.chkUnfriend, "checkUnfriendId", 1, R.drawable.custom_yellow_checkbox);
        // Back to the main checklist and in again: a new screen reads the stored state.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        openList(R.id.btnClearElectronic, CheckListClearFragment.class);
        assertEquals(R.drawable.custom_yellow_checkbox, drawableOf(R.id.chkUnfriend));
        tapAndCheck(R.id.chkUnfriend, "checkUnfriendId", 2, R.drawable.custom_green_checkbox);
        // The third tap wraps from green (2) back to red (0).
        tapAndCheck(R.id.chkUnfriend, "checkUnfriendId", 0, R.drawable.custom_red_checkbox);

        click(R.id.btnGoBackToChecklist2);
        // The check looks in the list's own container, fragment_checklist_clear, where the list's
        // back button places the main checklist.
        assertEquals(CheckListScreenMainFragment.class, shownIn(R.id.fragment_checklist_clear).getClass());
    }

    @Test
    public void clearListFiltersShowOnlyTheItemsInOneState() {
        openList(R.id.btnClearElectronic, CheckListClearFragment.class);
        // The taps leave one item in each state: Unfriend in progress (1), Status done (2),
        // RemovePics untouched (0).
        click(R.id.chkUnfriend);
        click(R.id.chkStatus);
        click(R.id.chkStatus);

        // Each filter shows only the items in its state, with their table rows, and a second click
        // on the same filter shows everything again.
        click(R.id.chkInProgess2);
        assertVisible(R.id.chkUnfriend, R.id.tableUnfriend);
        assertGone(R.id.chkStatus, R.id.tableEditProfile, R.id.chkRemovePics, R.id.tableRemovePics);
        click(R.id.chkInProgess2);
        assertVisible(R.id.chkUnfriend, R.id.chkStatus, R.id.tableEditProfile, R.id.chkRemovePics);

        click(R.id.chkDone2);
        assertVisible(R.id.chkStatus, R.id.tableEditProfile);
        assertGone(R.id.chkUnfriend, R.id.chkRemovePics);
        click(R.id.chkDone2);

        click(R.id.chkNotStarted2);
        assertVisible(R.id.chkRemovePics, R.id.tableRemovePics, R.id.chkDeleteOldVoice);
        assertGone(R.id.chkUnfriend, R.id.tableUnfriend, R.id.chkStatus);
        // Tapping an item clears the filters.
        click(R.id.chkRemovePics);
        assertVisible(R.id.chkUnfriend, R.id.chkStatus, R.id.chkRemovePics);
    }

    @Test
    public void refillListItemsCycleAndPersist() {
        openList(R.id.btnRefill, CheckListRefillFragment.class);
        tapAndCheck(R.id.chkShop, "checkShopId", 1, R.drawable.custom_yellow_checkbox);
        tapAndCheck(R.id.chkShop, "checkShopId", 2, R.drawable.custom_green_checkbox);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        openList(R.id.btnRefill, CheckListRefillFragment.class);
        assertEquals(R.drawable.custom_green_checkbox, drawableOf(R.id.chkShop));
        tapAndCheck(R.id.chkShop, "checkShopId", 0, R.drawable.custom_red_checkbox);

        click(R.id.chkInProgess3);
        // Shop is back at red (0), so the in-progress filter hides it.
        assertGone(R.id.chkShop, R.id.tableShop);
        click(R.id.btnGoBackToChecklist3);
        assertEquals(CheckListScreenMainFragment.class, shownIn(R.id.fragment_checklist_refill).getClass());
    }

    @Test
    public void ticksSurviveTheScreenBeingRebuilt() {
        openList(R.id.btnClearElectronic, CheckListClearFragment.class);
        assertDoneAfterRotation(R.id.chkUnfriend, "checkUnfriendId");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        openList(R.id.btnRefill, CheckListRefillFragment.class);
        assertDoneAfterRotation(R.id.chkShop, "checkShopId");
    }

    /** Taps an item twice, to done, then rebuilds the activity, as on rotation: it stays done. */
    private void assertDoneAfterRotation(int item, String key) {
        click(item);
        click(item);
        // recreate rebuilds the activity from saved state. The new instance replaces activity so
        // that later lookups search it.
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, stored(key));
        assertEquals(R.drawable.custom_green_checkbox, drawableOf(item));
    }

    /** Asks to buy the checklist, runs the billing screen and hands its result back; returns that result. */
    private int buy() {
        click(R.id.btnGoToCheck);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InAppBillingActivity.class.getName(), request.intent.getComponent().getClassName());
        // The billing screen must already be finishing when setup returns. Its result code is then
        // handed to MainActivity by hand through receiveResult.
        InAppBillingActivity billing = Robolectric.buildActivity(InAppBillingActivity.class, request.intent).setup().get();
        assertTrue(billing.isFinishing());
        int result = shadowOf(billing).getResultCode();
        shadowOf(activity).receiveResult(request.intent, result, null);
        ShadowLooper.idleMainLooper();
        return result;
    }

    private void openList(int button, Class<? extends Fragment> list) {
        // Always arms a purchase, but buys only when no checklist fragment is showing yet. Later
        // calls after Back therefore reuse the purchased screen.
        BillingClient.setTestPurchase("checklist");
        if (activity.getSupportFragmentManager().findFragmentById(R.id.instruct_fragment) == null) {
            buy();
        }
        click(button);
        assertEquals(list, shownIn(R.id.fragment_checklist_main).getClass());
    }

    private void tapAndCheck(int item, String key, int state, int drawable) {
        click(item);
        assertEquals(state, stored(key));
        assertEquals(drawable, drawableOf(item));
    }

    private int stored(String key) {
        // Reads straight from the preferences_key file. -1 means the key was never written, which
        // is distinct from state 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences_key", Context.MODE_PRIVATE).getInt(key, -1);
    }

    private int drawableOf(int item) {
        // Compares the resource id the shadow recorded for the checkbox's button drawable.
        return shadowOf(((CheckBox) activity.findViewById(item)).getButtonDrawable()).getCreatedFromResId();
    }

    private Fragment shownIn(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The failure message is the id's resource name, so a failure names the view.
     */
    private void assertVisible(int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    private void assertGone(int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), View.GONE, activity.findViewById(id).getVisibility());
        }
    }
}
