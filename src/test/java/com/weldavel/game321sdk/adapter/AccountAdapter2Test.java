/*
 * Checks AccountAdapter2 inside a real ListView under Robolectric. The list must lay out three
 * rows, and each row's image and layout backgrounds must match that position's entries in IMAGES
 * and BACKGROUNDS. getItem must return the image resource, and a recycled row must be reused and
 * rebound. A tap on a row's image must write one log line.
 */
package com.weldavel.game321sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.weldavel.game321sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountAdapter2Test {
    /**
     * Both arrays are indexed by row position; the adapter is expected to supply exactly these
     * three drawables, in this order.
     */
    private static final int[] IMAGES = {R.drawable.com_weldavel_pay_image_1,
            R.drawable.com_weldavel_pay_image_2, R.drawable.com_weldavel_pay_image_3};
    private static final int[] BACKGROUNDS = {R.drawable.com_weldavel_pay_bg_1,
            R.drawable.com_weldavel_pay_bg_2, R.drawable.com_weldavel_pay_bg_3};

    /**
     * getCreatedFromResId reports which drawable resource a background came from, so the check
     * compares resource ids, not pixels.
     */
    private static void assertRow(View row, int position) {
        assertEquals(IMAGES[position],
                shadowOf(row.findViewById(R.id.image).getBackground()).getCreatedFromResId());
        assertEquals(BACKGROUNDS[position],
                shadowOf(row.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aListShowsThreePayRowsEachWithItsImageAndBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        AccountAdapter2 adapter = new AccountAdapter2(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper runs the pending layout, so the ListView has created its rows
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getChildCount());
        for (int position = 0; position < 3; position++) {
            assertRow(list.getChildAt(position), position);
            assertEquals(IMAGES[position], adapter.getItem(position));
        }

        // A recycled row takes on the images of its new position.
        View recycled = list.getChildAt(0);
        // Passing the first row as convertView for position 2 must return that same view, now
        // showing position 2's drawables.
        assertSame(recycled, adapter.getView(2, recycled, list));
        assertRow(recycled, 2);

        // A tap on a row's button is logged (tag "11", which getItemId shares).
        ShadowLog.clear();
        list.getChildAt(1).findViewById(R.id.image).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("11").size());
    }
}
