/*
 * Robolectric tests of two dialogs shown over a plain Activity. PushTypeSetDialog rows toggle
 * their boxes, and only its btnLeft writes all the distance choices to SpUtils, while back
 * discards them. Each ShareIndexDialog row closes the sheet and sends a code to the Handler it was
 * given.
 */
package com.sz.china.typhoon.ui.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The push-type and share-sheet dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PushTypeAndShareDialogsTest {

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    @Test
    public void pushTypesAreSavedByTheBackButtonOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushTypeSetDialog dialog = new PushTypeSetDialog(activity);
        dialog.show();
        // Tapping a row toggles its checkbox, and cbDis500 is ticked after one tap.
        dialog.findViewById(R.id.lyDis500).performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.cbDis500)).isChecked());
        // Back closes without saving, so 500 is still absent and reads as the default false.
        dialog.onBackPressed();
        assertFalse("the back key does not save", SpUtils.getBoolean("KEY_PUSH_TYPE_DIS_500", false));

        dialog = new PushTypeSetDialog(activity);
        dialog.show();
        // 300 is tapped once (on) and 800 twice (on, then off) before btnLeft saves and closes.
        dialog.findViewById(R.id.lyDis300).performClick();
        dialog.findViewById(R.id.lyDis800).performClick();
        dialog.findViewById(R.id.lyDis800).performClick();
        dialog.findViewById(R.id.btnLeft).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SpUtils.getBoolean("KEY_PUSH_TYPE_DIS_300", false));
        assertFalse(SpUtils.getBoolean("KEY_PUSH_TYPE_DIS_800", true));
        // The read defaults to true, so false proves btnLeft stored 500's unticked state too.
        assertFalse(SpUtils.getBoolean("KEY_PUSH_TYPE_DIS_500", true));
    }

    @Test
    public void shareRowsPostTheirCodesAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> codes = new ArrayList<>();
        // A main-looper Handler records each message's what, in order of delivery.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        ShareIndexDialog sheet = new ShareIndexDialog(activity, handler);
        sheet.show();
        sheet.findViewById(R.id.share_wx).performClick();
        assertFalse(sheet.isShowing());
        sheet = new ShareIndexDialog(activity, handler);
        sheet.show();
        sheet.findViewById(R.id.share_wb).performClick();
        // The codes are queued on the main looper and are delivered only when it idles. The wx row
        // gives 82 and the wb row gives 81.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(82, 81), codes);
    }
}
