/*
 * Stand-in for the kankan wheel picker (kankan.wheel.widget, not served on Maven Central).
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
