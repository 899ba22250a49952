/*
 * Vertical LinearLayout whose first child is the handle and whose second is the content. The
 * content is hidden once inflation finishes. animateOpen shows it with a 300ms fade-in,
 * animateClose hides it at once, and opened records which of the two ran last.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * 上下抽屉：第一个子View为把手，第二个为内容，打开时显示内容
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {
	private boolean opened = false;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Requires at least two children in the layout, because getChildAt(1) is null with fewer.
		getContent().setVisibility(GONE);
	}

	public View getHandle() {
		return getChildAt(0);
	}

	public View getContent() {
		return getChildAt(1);
	}

	public boolean isOpened() {
		return opened;
	}

	public void animateOpen() {
		opened = true;
		getContent().setVisibility(VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(300);
		getContent().startAnimation(animation);
	}

	public void animateClose() {
		// Closing has no animation; the content disappears immediately.
		opened = false;
		getContent().setVisibility(GONE);
	}
}
