/*
 * Tests the launcher's privacy screen. The launch intent from AppStart must lead to
 * PrivacyPolicyActivity. Continue must be refused with a toast until the checkbox is ticked; then
 * it opens NavigationActivity, finishes, and saves the app version. Skip must finish without
 * saving. Each policy link in the two text views must open the policy web page. launch builds the
 * activity from that intent for each test, after checking the intent's target.
 */
package com.sz.china.typhoon.ui.activtiys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sz.china.typhoon.AppStart;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.ui.activtiys.base.CommonWebviewActivity;
import com.sz.china.typhoon.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher shows the privacy text; consent opens the H5 home. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    private Activity launch() throws Exception {
        Intent intent = AppStart.launchIntent(RuntimeEnvironment.getApplication(), "");
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
    }

    @Test
    public void consentOpensHomeAndSavesVersion() throws Exception {
        Activity activity = launch();
        assertEquals("欢迎使用台风APP", ((TextView) activity.findViewById(R.id.app_text_title)).getText().toString());

        activity.findViewById(R.id.agp_but_continue).performClick();
        assertEquals("请先阅读并同意《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Not finishing and nothing started: the refused continue left the screen as it was.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The checkbox is ticked by a click before continue is pressed again.
        activity.findViewById(R.id.app_CheckBox).performClick();
        activity.findViewById(R.id.agp_but_continue).performClick();
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("2.20", SharedPreferenceUtils.getVersion());
    }

    @Test
    public void skipFinishesWithoutSaving() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.agp_but_skip).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After skip, the stored version must still be the empty string.
        assertEquals("", SharedPreferenceUtils.getVersion());
    }

    @Test
    public void eachPolicyLinkOpensThePolicyPage() throws Exception {
        Activity activity = launch();
        // Both text views carry the link. In each, the first ClickableSpan must cover exactly the
        // policy title, and calling its onClick must start CommonWebviewActivity with the policy
        // title and a URL containing the policy redirect path.
        for (int id : new int[]{R.id.app_text_2, R.id.app_text_4}) {
            TextView text = activity.findViewById(id);
            Spanned spanned = (Spanned) text.getText();
            ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
            assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
            spans[0].onClick(text);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommonWebviewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("隐私政策", next.getStringExtra(CommonWebviewActivity.EXTRE_TITLE_STRING));
            assertTrue(next.getStringExtra(CommonWebviewActivity.EXTRE_WEB_URL_STRING).contains("RedirectPrivacyPolicyWeb.do?type=3"));
        }
    }
}
