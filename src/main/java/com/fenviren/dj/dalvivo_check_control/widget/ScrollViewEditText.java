package com.fenviren.dj.dalvivo_check_control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ScrollViewEditText extends AppCompatEditText {

  private boolean scrollEdgeReached = false;
  private int maxScrollY;

  public ScrollViewEditText(Context context) {
    super(context);
    init();
  }

  public ScrollViewEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ScrollViewEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // A new gesture starts with the text scrollable again.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      scrollEdgeReached = false;
    }

    // When the scroll edge is reached, cancel this view's touch handling
    if (scrollEdgeReached) {
      // The event object itself is rewritten, so the text view sees every later event of the
      // gesture as a cancel.
      event.setAction(MotionEvent.ACTION_CANCEL);
    }

    return super.dispatchTouchEvent(event);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Calculate maxScrollY based on the layout
    maxScrollY = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getHeight();
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);

    // Detect if the scroll has reached the bottom or top
    if (t == maxScrollY || t == 0) {
      // Let the parent intercept touch events again
      getParent().requestDisallowInterceptTouchEvent(false);
      scrollEdgeReached = true;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = super.onTouchEvent(event);

    // Prevent parent from intercepting touch events unless edge is reached
    if (!scrollEdgeReached) {
      getParent().requestDisallowInterceptTouchEvent(true);
    }

    return result;
  }
}
