/*
 * Wraps a fixed title layout in a RelativeLayout and turns taps on its left button, its two right
 * image buttons and its right text button into calls on one OnTitleBarClickListener. The
 * constructor inflates the layout and loads a single fade animation. onFinishInflate then binds
 * the child views and registers this view as their click handler, so the setters only work after
 * XML inflation has finished. Each tap first notifies the listener, if one is set, and then plays
 * the shared animation on the tapped view.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.typhoon.R;

/**
 * 统一样式的标题栏：左按钮、标题、右侧按钮及文字按钮
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {
    private ImageView btnLeft = null;
    private TextView tvMid = null;
    private ImageView btnRight;
    private ImageView btnRightLeft;
    private TextView tvRight;
    private OnTitleBarClickListener onTitleBarClickListener;
    private Animation animBtn;

    /**
     * Only the XML constructor exists, so the bar is built from a layout file. The layout is
     * inflated straight into this view, and padding_medium is applied on all four sides.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this);
        // One Animation instance is shared by all four buttons, and starting it on another view
        // moves it there.
        animBtn = AnimationUtils.loadAnimation(context, R.anim.fade);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist here because the constructor inflated them. The inflater calls this
        // method only for XML inflation, so a bar created with new leaves every view field null.
        btnLeft = findViewById(R.id.btnLeft);
        tvMid = findViewById(R.id.tvMid);
        btnRight = findViewById(R.id.btnRight);
        btnRightLeft = findViewById(R.id.btnRightLeft);
        tvRight = findViewById(R.id.tvRight);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnRightLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is optional: with none set, a tap still plays the animation but notifies
        // nobody.
        switch (v.getId()) {
            case R.id.btnLeft:
                if (null != this.onTitleBarClickListener) {
                    this.onTitleBarClickListener.onLeftButtonClick();
                }
                btnLeft.startAnimation(animBtn);
                break;
            case R.id.btnRight:
                if (null != onTitleBarClickListener) {
                    onTitleBarClickListener.onRightButtonClick();
                }
                btnRight.startAnimation(animBtn);
                break;
            case R.id.btnRightLeft:
                if (null != onTitleBarClickListener) {
                    onTitleBarClickListener.onRightLeftButtonClick();
                }
                btnRightLeft.startAnimation(animBtn);
                break;
            // The text button reports through onRightButtonClick, so a listener cannot tell it
            // apart from btnRight.
            case R.id.tvRight:
                if (null != onTitleBarClickListener) {
                    onTitleBarClickListener.onRightButtonClick();
                }
                tvRight.startAnimation(animBtn);
                break;
            default:
                break;
        }
    }

    public void setTitle(String msg) {
        tvMid.setText(msg);
    }

    public void setTitleColor(int color) {
        tvMid.setTextColor(color);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE rather than a boolean, and so do the other
     * visibility setters.
     */
    public void setLeftButtonVisible(int visibility) {
        btnLeft.setVisibility(visibility);
    }

    public void setRightButtonVisible(int visibility) {
        btnRight.setVisibility(visibility);
    }

    public void setRightLeftButtonVisible(int visibility) {
        btnRightLeft.setVisibility(visibility);
    }

    public void setLeftButtonImageResource(int resourceId) {
        btnLeft.setImageResource(resourceId);
    }

    public void setRightButtonImageResource(int resourceId) {
        btnRight.setImageResource(resourceId);
    }

    public void setRightLeftButtonImageResource(int resourceId) {
        btnRightLeft.setImageResource(resourceId);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setRightButtonText(int resourceId) {
        tvRight.setText(resourceId);
    }

    public void setRightButtonTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightButtonTextVisible(int visibility) {
        tvRight.setVisibility(visibility);
    }

    /**
     * Passing null detaches the listener, and only the last listener set is called.
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener onTitleBarClickListener) {
        this.onTitleBarClickListener = onTitleBarClickListener;
    }

    /**
     * For each tap the callback runs before the tapped view's fade starts.
     */
    public interface OnTitleBarClickListener {

        public void onLeftButtonClick();

        public void onRightLeftButtonClick();

        public void onRightButtonClick();
    }

}
