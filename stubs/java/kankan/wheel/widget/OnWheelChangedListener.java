/*
 * Stand-in for the kankan wheel picker (kankan.wheel.widget, not served on Maven Central).
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
