/*
 * Drives the destination search screen under Robolectric. setUp stores a city and builds
 * SearchActivity. Each test then types into the search field and checks one of three outcomes: the
 * suggestion list, the toast for an address that is not found, or the result the screen returns
 * before it finishes. result() reads the result code and the "address" and "latlng" extras and
 * joins them into one string, so a whole picked place is checked by a single comparison.
 */
package com.qf.rwxchina.xiaochefu.driving;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.driving.activity.SearchActivity;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedLocationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Destination search (SearchActivity, opened for a result by the home tab). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Rebuilt by setUp before every test, so no screen state carries from one test to the next.
     */
    private SearchActivity screen;
    private EditText input;

    @Before
    public void setUp() {
        // The city the home tab stored when it located the user.
        SharedLocationUtils.setCity(RuntimeEnvironment.getApplication(), "成都市");
        // setup() drives the activity through to resumed, and the first test reads city_tv
        // straight afterwards, so the city has to be stored before this line.
        screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        input = screen.findViewById(R.id.search_et);
    }

    /**
     * Call only after the screen has set its result. The string is code, address, then
     * latitude,longitude: code 100 at 双流国际机场, 30.5785, 103.9471 gives "100 双流国际机场
     * 30.5785,103.9471".
     */
    private String result() {
        Intent data = shadowOf(screen).getResultIntent();
        LatLonPoint point = data.getParcelableExtra("latlng");
        return shadowOf(screen).getResultCode() + " " + data.getStringExtra("address") + " " + point.getLatitude() + "," + point.getLongitude();
    }

    @Test
    public void typingSuggestsPlacesInTheCityAndAPickedOneComesBack() throws Exception {
        assertEquals("成都市", ((TextView) screen.findViewById(R.id.city_tv)).getText().toString());
        ListView list = screen.findViewById(R.id.searchList);
        input.setText("春");
        // Waiting for one suggestion for "春" makes sure the adapter exists before the second
        // query, whose wait calls getAdapter().getView without a null check.
        waitFor("suggestions", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        input.setText("机场");
        // Only Chengdu's airport: the search keeps to the stored city.
        waitFor("new suggestions", () -> ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.searchTitle_tv)).getText().toString().equals("双流国际机场"));
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the single row picks that suggestion; the screen then holds code 100 with its
        // address and coordinates and is finishing.
        shadowOf(list).performItemClick(0);
        assertEquals("100 双流国际机场 30.5785,103.9471", result());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTypedAddressIsLookedUpAndAnUnknownOneIsReported() throws Exception {
        input.setText("火星基地");
        // The keyboard's search action looks up the typed text as an address, instead of offering
        // suggestions for it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("未找到地址");
        // An address that is not found leaves the screen open, so the user can type another one.
        assertFalse(screen.isFinishing());
        input.setText("武侯祠");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The lookup finishes asynchronously, so the test waits for the screen to finish before it
        // reads the result.
        waitFor("found", screen::isFinishing);
        assertEquals("100 武侯祠 30.6463,104.0477", result());
    }
}
