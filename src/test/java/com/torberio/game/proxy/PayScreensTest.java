/*
 * Robolectric tests of the pay screen and the charge-point list, run through channel subclasses
 * that log their hooks into told. Each screen is opened as the game would open it, then built from
 * the intent recorded on the game's shadow.
 */
package com.torberio.game.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torberio.R;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    static final List<String> told = new ArrayList<String>();

    /** A channel's pay screen. */
    public static class ChannelPayActivity extends BasePayActivity {
        @Override
        void doOnCreate(Bundle savedInstanceState) {
        }

        /**
         * Logs the number and the total in yuan: 5 at 100 fen gives pay 5 5.
         */
        @Override
        void onPay(XMChargeParams params, int buyNumber, XMMoney money) {
            told.add("pay " + buyNumber + " " + money.valueOfRMBYuan());
        }
    }

    /** A channel's charge-point list. */
    public static class ChannelChargePointActivity extends XMChargePointBasePayActivity {
        @Override
        void doOnCreate(Bundle savedInstanceState) {
        }

        /**
         * Logs the bought row's name and id with the item name of the params that opened the list.
         */
        @Override
        protected void onOrderCreate(ChargePointItem item, XMChargeParams params) {
            told.add("order " + item.getChargeName() + " " + item.getChargePointID() + " " + params.getItemName());
        }
    }

    private Activity game;

    @Before
    public void setUp() {
        told.clear();
        XMUtils.isLandscape = true;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The currency unit is 1 yuan, so the shown unit price is unitPriceFen / 100.
     */
    private <T extends ActivityWithChargeParams> T open(Class<T> screen, int unitPriceFen) {
        // The PayCallBack logs success and fail into told, which is how the return test sees the
        // cancel.
        XMChargeParams params = new XMChargeParams("info", XMMoney.createFromRMBFen(new BigDecimal(unitPriceFen)), 1015,
                "gem", "gem", "gem", "duoku", "", null, new PayCallBack() {
                    public void onSuccess(String successInfo) {
                        told.add("success " + successInfo);
                    }

                    public void onFail(String failInfo) {
                        told.add("fail " + failInfo);
                    }
                }, new XMCurrency("人民币", "元", XMMoney.createFromRMBYuan(BigDecimal.ONE)));
        ActivityWithChargeParams.startActivity(game, screen, params);
        // startActivity only records the intent on the game's shadow; building from that intent
        // runs onCreate, which picks up the params that were stored statically.
        return Robolectric.buildActivity(screen, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void payScreenTotalFollowsTheNumberAndPayReachesTheChannel() {
        // At 100 fen the unit price is 1 yuan, so the default number 300 gives a total of 300.
        ChannelPayActivity screen = open(ChannelPayActivity.class, 100);

        assertEquals("商品：gem", text(screen, R.id.textView_itemName));
        assertEquals("单价：人民币1元", text(screen, R.id.textView_unitPrice));
        assertEquals("客服QQ：800012345", text(screen, R.id.tv_kfqq));
        assertEquals("应付人民币", text(screen, R.id.xm_id_you_should_poy));
        assertEquals("300", text(screen, R.id.editText_num));
        assertEquals("300", text(screen, R.id.textView_rmb));
        ((EditText) screen.findViewById(R.id.editText_num)).setText("5");
        // Setting the field to 5 fires the text watcher, and the total follows: 5 × 1 yuan.
        assertEquals("5", text(screen, R.id.textView_rmb));
        screen.findViewById(R.id.btn_pay).performClick();

        // The number 5 and a total of 5 yuan.
        assertEquals("[pay 5 5]", told.toString());
    }

    @Test
    public void payRefusesAnEmptyNumberAndATotalThatIsNotWholeYuan() {
        ChannelPayActivity screen = open(ChannelPayActivity.class, 50);
        EditText number = (EditText) screen.findViewById(R.id.editText_num);

        // An empty number is refused with a toast instead of reaching onPay.
        number.setText("");
        screen.findViewById(R.id.btn_pay).performClick();
        assertEquals("金额需不少于1元且为整数元", ShadowToast.getTextOfLatestToast());
        number.setText("3");
        // 3 × 50 fen is 150 fen, or 1.5 yuan, which is not a whole yuan, so this click is refused
        // too.
        assertEquals("1.5", text(screen, R.id.textView_rmb));
        screen.findViewById(R.id.btn_pay).performClick();

        // Two toasts, one for each refused click, and told stays empty because onPay never ran.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("[]", told.toString());
    }

    @Test
    public void returnReportsTheCancel() {
        ChannelPayActivity screen = open(ChannelPayActivity.class, 100);

        screen.findViewById(R.id.btn_return).performClick();

        assertEquals("[fail user cancel]", told.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chargePointsFromTheServerListedAndARowBuys() throws Exception {
        // Serves canned responses from stubs/data; it is stopped in finally so a failed assert
        // still frees it.
        StubServer server = new StubServer(new File("stubs/data")).start();
        try {
            final ChannelChargePointActivity screen = open(ChannelChargePointActivity.class, 100);
            final ListView list = (ListView) screen.findViewById(R.id.list_xm_pay);
            // The list is filled by an async fetch, so the test waits, for at most 15 s, until an
            // adapter is set.
            Host.waitFor(() -> list.getAdapter() != null);
            shadowOf(list).populateItems();

            assertEquals(3, list.getCount());
            assertEquals("300元宝", ((TextView) list.getChildAt(1).findViewById(R.id.tv_pay_item_name)).getText().toString());
            // Row 1 is the second charge point, 300元宝 with id 1002.
            list.getChildAt(1).findViewById(R.id.tv_pay_item_buy).performClick();
            assertEquals("[order 300元宝 1002 gem]", told.toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedChargePointFetchClosesTheList() throws Exception {
        // No StubServer is running here, so the fetch fails and the failed message is toasted.
        ChannelChargePointActivity screen = open(ChannelChargePointActivity.class, 100);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取计费点失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        // Advancing the main looper by 1.5 s runs the delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertTrue(screen.isFinishing());
        // No adapter was ever set, since the fetch produced no list.
        assertNull(((ListView) screen.findViewById(R.id.list_xm_pay)).getAdapter());
    }
}
