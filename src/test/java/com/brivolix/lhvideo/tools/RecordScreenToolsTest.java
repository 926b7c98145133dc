/*
 * Opens RecordScreenToolsActivity the way a user does, by clicking tv_record_screen on
 * MainActivity, then builds the page from the intent that click started and checks that btnStart
 * shows and that the toolbar's back button finishes the page.
 */
package com.brivolix.lhvideo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.brivolix.lhvideo.AppTestBase;
import com.brivolix.lhvideo.MainActivity;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.RecordScreenToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen-record page opens from the main screen and its back closes it. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenToolsTest extends AppTestBase {

    @Test
    public void opensFromMainScreenAndBackClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_record_screen).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordScreenToolsActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the started intent itself, so the page sees any extras MainActivity put in
        // it.
        RecordScreenToolsActivity page = Robolectric.buildActivity(RecordScreenToolsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnStart).getVisibility());
        assertFalse(page.isFinishing());
        Toolbar toolbar = page.findViewById(R.id.tv_toolbar);
        // The toolbar's navigation button is an ImageButton child; every such child is clicked, so
        // the page must be finishing afterwards.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(page.isFinishing());
    }
}
