/*
 * Stand-in for me.codeboy.android.aligntextview (not served on Maven Central): a TextView whose
 * lines are justified on both sides.
 */
package me.codeboy.android.aligntextview;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlignTextView extends TextView {

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }
}
