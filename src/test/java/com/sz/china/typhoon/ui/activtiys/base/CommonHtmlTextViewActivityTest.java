/*
 * Robolectric tests for CommonHtmlTextViewActivity. Each test opens it through its own launch
 * method, then checks that the title shows and the asset's text loads, that the left button
 * finishes the activity, and that a null file name leaves the content empty.
 */
package com.sz.china.typhoon.ui.activtiys.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The HTML text page. */
@RunWith(RobolectricTestRunner.class)
public class CommonHtmlTextViewActivityTest {

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    /**
     * A plain Activity calls launch, and the started intent it records builds the page. The title
     * and file therefore pass through launch's own extras.
     */
    private static CommonHtmlTextViewActivity open(String title, String file) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CommonHtmlTextViewActivity.launch(launcher, title, file);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(CommonHtmlTextViewActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAssetTextAndCloses() throws Exception {
        CommonHtmlTextViewActivity activity = open("网络", "nonet2/index.html");
        // The content fills in later, so it is polled up to 100 times with a 20 ms settle each
        // until it is no longer empty.
        for (int i = 0; i < 100 && text(activity, R.id.tvContent).isEmpty(); i++) TestEnv.settle(20);
        assertEquals("网络", text(activity, R.id.tvMid));
        assertTrue(text(activity, R.id.tvContent).contains("当前没有网络"));
        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAFileNameItShowsNothing() throws Exception {
        // With a null file name, even after a 200 ms settle, tvContent stays "".
        CommonHtmlTextViewActivity activity = open("空", null);
        TestEnv.settle(200);
        assertEquals("", text(activity, R.id.tvContent));
    }
}
