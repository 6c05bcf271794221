/*
 * Slides, or in split screen flips, a menu child in and out from under a content child, tracking a
 * four-step state: HIDDEN, SHOWING, SHOWN, HIDING. onAttachedToWindow takes child 0 as the menu
 * and child 1 as the content, so both must exist before touches or toggles arrive. Drags and
 * toggleMenu start the Scroller and post MenuRunnable every 20 ms. MenuRunnable moves the content
 * to the scroller's position, stored in contentOffset, and when the scroll ends it calls
 * finishTransition, which settles the state and notifies the MenuEventListener.
 */
package com.telvobex.mobility.v2.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;

import unnamed.FinishTransitionListener;
import unnamed.StartNextAnimatorListener;

/**
 * This class is responsible for managing the menu and layout to be shown. The entire screen is
 * split into the menu part and the content part, MenuLayout basically given what to show based on
 * different scenarios.
 */
public class DrawerLayout extends RelativeLayout
{

  public enum MenuState {
    HIDING, HIDDEN, SHOWING, SHOWN
  };

  /**
   * Static, so every DrawerLayout shares one value, and each onMeasure pass overwrites it. It is
   * 15 only until the first measure.
   */
  public static int menuMargin = 15;

  /** Measured width of this layout. */
  public int measuredWidth;

  public boolean splitScreen = false;

  /** Default menu state is HIDDEN. */
  public MenuState menuState = MenuState.HIDDEN;

  /** Content View. */
  public View contentView;

  /** Menu view. */
  public View menuView;

  /**
   * Horizontal shift of the content view in pixels, from 0 when the menu is hidden up to
   * measuredWidth minus menuMargin. onLayout places the content at this offset, so it must stay in
   * step with every offsetLeftAndRight call.
   */
  public int contentOffset;

  /**
   * Field initializers run after the super constructor, so getContext already returns the context
   * passed in.
   */
  public Scroller scroller = new Scroller(this.getContext(), new EaseInInterpolator());

  public Handler handler = new Handler();

  public Runnable menuRunnable = new MenuRunnable();

  /**
   * Raw screen X of the previous touch event, so each ACTION_MOVE moves the content by the change
   * since the last event, not since the first press.
   */
  public int lastTouchX = 0;

  public MenuEventListener menuEventListener;

  public boolean dragging = false;

  /**
   * The sign of the last move decides what happens on release: positive finishes opening, negative
   * finishes closing, and zero starts no new scroll.
   */
  public int lastDragDelta = 0;

  public DrawerLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public DrawerLayout(Context context)
  {
    super(context);
  }

  /**
   * Hides the menu.
   */
  public void closeDrawer()
  {
    // Scrolls from the current offset back to zero over 300 ms. The runnable posted 20 ms later
    // steps the content and ends in finishTransition.
    menuState = MenuState.HIDING;
    scroller.startScroll(contentOffset, 0, -contentOffset, 0, 300);
    handler.postDelayed(menuRunnable, 20);
    invalidate();
  }

  public MenuState getCurrentMenuState()
  {
    return menuState;
  }

  public boolean isMenuShown()
  {
    return menuState == MenuState.SHOWN;
  }

  public boolean isSplitScreen()
  {
    return splitScreen;
  }

  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    menuView = getChildAt(0);
    contentView = getChildAt(1);
    menuView.setVisibility(View.VISIBLE);
  }

  public boolean onContentTouch(View v, MotionEvent event)
  {
    // Touches are ignored while a transition runs, and false is returned so the event is not
    // consumed.
    if (menuState == MenuState.HIDING || menuState == MenuState.SHOWING)
      return false;

    int touchX = (int) event.getRawX();
    int deltaX;

    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        lastTouchX = touchX;
        break;

      case MotionEvent.ACTION_MOVE:
        if (dragging == false)
        {
          dragging = true;
          Log.d(VZConfig.APP_TAG, "Action move>>>>>");
          menuView.setVisibility(View.VISIBLE);
        }
        deltaX = touchX - lastTouchX;

        // Clamps the new offset to the range 0 to measuredWidth minus menuMargin. Example: width
        // 1000, margin 100 and offset 850, where a drag of +80 would reach 930, so deltaX becomes
        // 900 - 850 = 50. At offset 20, a drag of -50 becomes -20.
        if (contentOffset + deltaX <= 0)
        {
          deltaX = -contentOffset;
        }
        else if (contentOffset + deltaX > (measuredWidth - menuMargin))
        {
          deltaX = measuredWidth - menuMargin - contentOffset;
        }
        contentView.offsetLeftAndRight(deltaX);
        contentOffset += deltaX;
        invalidate();
        lastTouchX = touchX;

        lastDragDelta = deltaX;
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Opening scrolls to the menu width that onLayout set. With no movement the state stays
        // SHOWN or HIDDEN, so finishTransition does nothing when the runnable reaches it.
        if (lastDragDelta > 0)
        {
          menuState = MenuState.SHOWING;
          scroller.startScroll(contentOffset, 0, menuView.getLayoutParams().width - contentOffset, 0, 300);
        }
        else if (lastDragDelta < 0)
        {
          menuState = MenuState.HIDING;
          scroller.startScroll(contentOffset, 0, -contentOffset, 0, 300);
        }
        handler.postDelayed(menuRunnable, 20);
        invalidate();
        // Resetting these fields makes the next move reveal the menu again and measure from a
        // fresh ACTION_DOWN.
        dragging = false;
        lastTouchX = 0;
        lastDragDelta = 0;
        break;

      default:
        return false;
    }
    return true;
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b)
  {
    // Layout params are resized only when the size changes: the content fills the layout and the
    // menu is menuMargin narrower.
    if (changed)
    {
      Log.d(VZConfig.APP_TAG, ">>>>>>>>>>>>>>>>>>>>>>> Layout changed >>>>>>>>>>>>>>>>>");
      // When layout is changed, adjust the size of content and menu views
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
      layoutParams.height = getHeight();
      layoutParams.width = getWidth();

      layoutParams = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
      layoutParams.height = getHeight();
      layoutParams.width = getWidth() - menuMargin;
    }
    // Every pass puts the menu at the left edge and shifts the content right by contentOffset, so
    // a relayout in the middle of a drag keeps the current slide.
    menuView.layout(0, 0, r - l - menuMargin, b - t);
    contentView.layout(contentOffset, 0, r - l + contentOffset, b - t);

    // Lays out the content's children in columns. Children stack downward until the next one would
    // reach the bottom, then a new column starts to the right, advanced by the widest child so far
    // (columnWidth holds that width). With height 1000 and 400 px children, the third child starts
    // the second column because 800 + 400 >= 1000.
    if (changed)
    {
      if (contentView instanceof ViewGroup)
      {
        ViewGroup vg = (ViewGroup) contentView;
        int childNo = vg.getChildCount();

        // get the area available inside the padding
        int l1 = this.getPaddingLeft();
        int t1 = this.getPaddingTop();
        // The bounds come from this layout's padding and measured size, not from the content
        // view's.
        int w = this.getMeasuredWidth() - this.getPaddingRight();
        int h = this.getMeasuredHeight() - this.getPaddingBottom();

        int childLeft = l1;
        int childTop = t1;
        int columnWidth = 0;

        int width = w - l1;
        int height = h - t1;
        for (int i = 0; i < childNo; i++)
        {
          View child = vg.getChildAt(i);
          if (child == null || child.getVisibility() == View.GONE)
            continue;
          // fix the child size with at most
          child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
              MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
          int cWidth = child.getMeasuredWidth();
          int cHeight = child.getMeasuredHeight();
          // if it can not fit on the line, start a new line
          if (childTop + cHeight >= h)
          {
            // When the first child of a column is too tall on its own, columnWidth is still 0, so
            // the child stays at the same left position and is laid out past the bottom.
            childTop = t1;
            childLeft = childLeft + columnWidth;
            columnWidth = 0;
          }
          child.layout(childLeft, childTop, childLeft + cWidth, childTop + cHeight);
          childTop += cHeight;
          if (columnWidth < cWidth)
          {
            columnWidth = cWidth;
          }
        }
      }
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The width is taken from the spec size. Example: a 1080 px spec gives 10 * 1080 / 100 = 108
    // px of margin, and split screen gives 0.
    measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    if (this.splitScreen)
      menuMargin = 0;
    else
      menuMargin = 10 * measuredWidth / 100;
  }

  public void setMenuEventListener(MenuEventListener menuEventListener)
  {
    this.menuEventListener = menuEventListener;
  }

  public void setSplitScreen(boolean splitScreen)
  {
    this.splitScreen = splitScreen;
  }

  /**
   * Slides the menu or hide the menu.
   */
  public void toggleMenu()
  {
    // Returns before the first attach, while contentView is null, and during any transition, so
    // repeated taps cannot stack animations.
    if (contentView == null)
      return;

    if (menuState == MenuState.HIDING || menuState == MenuState.SHOWING)
      return;

    switch (menuState)
    {
      case HIDDEN:
        menuState = MenuState.SHOWING;
        // The menu becomes visible before either path starts, so it appears during the transition.
        menuView.setVisibility(View.VISIBLE);
        if (splitScreen)
        {
          // Split screen flips the views instead of sliding them. Only the content rotation is
          // started here; the menu animator is handed to StartNextAnimatorListener.
          ObjectAnimator menutoView = ObjectAnimator.ofFloat(menuView, View.ROTATION_Y, -90, 0);
          menutoView.setDuration(300);
          menutoView.setInterpolator(new DecelerateInterpolator());
          menutoView.addListener(new FinishTransitionListener(this));

          ObjectAnimator viewtoView = ObjectAnimator.ofFloat(contentView, View.ROTATION_Y, 0, 90);
          viewtoView.setDuration(300);
          viewtoView.setInterpolator(new AccelerateInterpolator());
          viewtoView.addListener(new StartNextAnimatorListener(menutoView));
          viewtoView.start();
        }
        else
        {
          // This path moves the content with the scroller, which keeps contentOffset current.
          scroller.startScroll(contentOffset, 0, menuView.getLayoutParams().width - contentOffset, 0, 300);
          handler.postDelayed(menuRunnable, 20);
          invalidate();
        }
        break;
      case SHOWN:
        // Hiding in split screen runs the rotations in reverse order: the menu turns out to -90
        // first, then the animator that carries FinishTransitionListener turns the content back
        // from 90 to 0.
        menuState = MenuState.HIDING;
        if (splitScreen)
        {
          ObjectAnimator viewtoMenu = ObjectAnimator.ofFloat(contentView, View.ROTATION_Y, 90, 0);
          viewtoMenu.setDuration(300);
          viewtoMenu.setInterpolator(new DecelerateInterpolator());
          viewtoMenu.addListener(new FinishTransitionListener(this));

          ObjectAnimator menutoendView = ObjectAnimator.ofFloat(menuView, View.ROTATION_Y, 0, -90);
          menutoendView.setDuration(300);
          menutoendView.setInterpolator(new AccelerateInterpolator());
          menutoendView.addListener(new StartNextAnimatorListener(viewtoMenu));
          menutoendView.start();
        }
        else
        {
          scroller.startScroll(contentOffset, 0, -contentOffset, 0, 300);
          handler.postDelayed(menuRunnable, 20);
          invalidate();
        }
        break;
      default:
        break;
    }
  }

  public class EaseInInterpolator implements Interpolator
  {
    @Override
    public float getInterpolation(float input)
    {
      // Maps t from 0 to 1 onto 0 to 1, front-loaded: t = 0.5 gives 1 - 0.03125 = 0.96875, so most
      // of the movement happens early.
      return (float) Math.pow(input - 1, 5) + 1f;
    }
  }

  public class MenuRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (contentView == null)
        return;

      // computeScrollOffset must run before getCurrX so the position matches the elapsed time. It
      // returns false once the scroll is done, which ends the repost loop.
      boolean isScrolling = scroller.computeScrollOffset();
      int x = scroller.getCurrX();
      // offsetLeftAndRight is relative, so only the change since the last tick is applied, and
      // then the absolute position is stored.
      int delta = x - contentOffset;
      contentView.offsetLeftAndRight(delta);
      contentOffset = x;

      invalidate();

      if (isScrolling)
        handler.postDelayed(menuRunnable, 20);
      else
        finishTransition();
    }
  }

  /**
   * Called when a menu transition has finished.
   */
  public final void finishTransition()
  {
    // Acts only on SHOWING or HIDING; for any other state the call does nothing.
    switch (menuState)
    {
      case SHOWING:
        menuState = MenuState.SHOWN;
        // The content is disabled while the menu is shown. Hiding enables it again and sets the
        // menu GONE until the next show or drag makes it visible.
        contentView.setEnabled(false);
        if (menuEventListener != null)
          menuEventListener.onMenuShown();
        break;

      case HIDING:
        menuState = MenuState.HIDDEN;
        menuView.setVisibility(View.GONE);
        contentView.setEnabled(true);
        if (menuEventListener != null)
          menuEventListener.onMenuHidden();
        break;

      default:
        break;
    }
  }
}
