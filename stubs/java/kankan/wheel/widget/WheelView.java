/*
 * Stand-in for the kankan wheel picker (kankan.wheel.widget, not served on Maven Central).
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical picker: the current item sits in the middle row. Dragging scrolls item by item
 * (scroll listeners around it, a change for each item passed); a tap on another row selects it.
 */
public class WheelView extends View {
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY, lastY;
    private boolean scrolling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        if (currentItem >= count()) currentItem = Math.max(0, count() - 1);
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (count() == 0) return;
        // Out-of-range indexes are clamped to the first or last item in this stub; the kankan
        // WheelView ignores an out-of-range index when it is not cyclic and leaves the current
        // item unchanged.
        index = Math.max(0, Math.min(count() - 1, index));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) listener.onChanged(this, old, index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private float itemHeight() {
        float density = getResources().getDisplayMetrics().density;
        return (adapter == null ? 18 : adapter.getTextSize()) * density * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleItems);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), middle = getHeight() / 2f;
        paint.setColor(0x2200aaff);
        canvas.drawRect(0, middle - h / 2, getWidth(), middle + h / 2, paint);
        if (adapter == null) return;
        paint.setTextSize(adapter.getTextSize() * getResources().getDisplayMetrics().density);
        boolean left = (adapter.getTextGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
        paint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.CENTER);
        float x = left ? getPaddingLeft() + h / 2 : getWidth() / 2f;
        for (int row = -visibleItems / 2; row <= visibleItems / 2; row++) {
            CharSequence text = adapter.getItem(currentItem + row);
            if (text == null) continue;
            paint.setColor(row == 0 ? 0xff000000 : 0xff888888);
            float baseline = middle + row * h - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text.toString(), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) return false;
        float h = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) listener.onScrollingStarted(this);
                }
                if (scrolling) {
                    // The view jumps a whole item at a time, with no smooth offset, fling or
                    // snap-back. The kankan WheelView scrolls pixel by pixel and then settles on
                    // an item. Leftover drag under one item height stays in lastY for the next
                    // move.
                    int items = (int) ((lastY - event.getY()) / h);
                    if (items != 0) {
                        setCurrentItem(currentItem + items);
                        lastY -= items * h;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) listener.onScrollingFinished(this);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / h));
                }
                return true;
        }
        return false;
    }
}
