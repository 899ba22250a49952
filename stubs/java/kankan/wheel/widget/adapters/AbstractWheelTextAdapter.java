/*
 * Stand-in for the kankan wheel picker (kankan.wheel.widget, not served on Maven Central).
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;

/** The items of a wheel as texts; the size is in dp. */
public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    private int textSize = 18;
    private int textGravity = Gravity.CENTER;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public CharSequence getItem(int index) {
        return index >= 0 && index < getItemsCount() ? getItemText(index) : null;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    public int getTextGravity() {
        return textGravity;
    }
}
