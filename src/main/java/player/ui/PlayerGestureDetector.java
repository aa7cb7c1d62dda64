/*
 * Turns touches on a full-screen player into player events delivered to a GestureListener. A
 * usable rectangle inset from the screen edges is computed from the window size; taps, double taps
 * and long presses outside it are ignored. Each gesture begins at onDown, which clears a
 * string-keyed state map; later callbacks add flags, and onUp reads them to fire the matching end
 * event, then clears the map. onUp is not a GestureDetector callback, so the host has to call it
 * when the finger lifts.
 */
package player.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;

import app.player2.DimenRes;

import java.util.HashMap;
import java.util.Map;

public class PlayerGestureDetector extends GestureDetector.SimpleOnGestureListener {

  public final Activity activity;
  /**
   * Inset by the vp_dp_30 margin on every side, plus vp_dp_48 more at the top and vp_dp_96 more at
   * the bottom.
   */
  public Rect bounds;
  public int halfWidth;
  public int oneThirdX;
  public GestureListener listener;
  public int screenHeight;
  public int screenWidth;
  public String tag = "vp_gesture";
  public int twoThirdsX;
  /**
   * Per-gesture flags; only a key's presence matters, since every value stored is "true".
   */
  public final Map<String, String> gestureStates = new HashMap<>();

  public PlayerGestureDetector(Activity activity, GestureListener listener) {
    this.activity = activity;
    this.listener = listener;
    // Screen size and zones stay fixed until refreshCanUseRect runs again.
    refreshCanUseRect();
  }

  private boolean isValidRect(@NonNull MotionEvent e) {
    float x = e.getX();
    float y = e.getY();
    return x >= bounds.left && x <= bounds.right &&
        y >= bounds.top && y <= bounds.bottom;
  }

  @Override
  public boolean onDoubleTap(@NonNull MotionEvent e) {
    if (!isValidRect(e)) {
      return false;
    }
    float x = e.getX();
    // Comparisons are strict: a tap exactly on bounds.left, oneThirdX, twoThirdsX or bounds.right
    // matches no zone and falls to the default handling.
    if(x>bounds.left&&x<oneThirdX){
      listener.onScreenLeftOneThirdsDoubleTap();
      return true;
    }else if(x>oneThirdX&&x<twoThirdsX){
      listener.onScreenCenterOneThirdsDoubleTap();
      return true;
    }else if(x>twoThirdsX&&x<bounds.right){
      listener.onScreenRightOneThirdsDoubleTap();
      return true;
    }
    return super.onDoubleTap(e);
  }

  @Override
  public boolean onDown(@NonNull MotionEvent e) {
    // Fires for every touch, even outside the bounds; only touches inside set "down", which later
    // scroll and onUp handling require.
    listener.onGestureStart();
    gestureStates.clear();
    if (isValidRect(e)) {
      gestureStates.put("down","true");
    }
    return true;
  }

  @Override
  public void onLongPress(@NonNull MotionEvent e) {
    super.onLongPress(e);
    if (!isValidRect(e)) {
      return;
    }
    gestureStates.put("long_press","true");
    listener.onLongPressStart();
  }

  @Override
  public boolean onScroll(
      MotionEvent e1,
      @NonNull MotionEvent e2,
      float distanceX,
      float distanceY) {
    if (e1 == null) {
      return false;
    }

    // Once a long press is flagged, scrolling is reported as unhandled for the rest of the
    // gesture.
    if (gestureStates.containsKey("long_press")&&gestureStates.containsKey("down")) {
      /* 当长按之后，禁止移动手势
       */
      return false;
    }

    if(!gestureStates.containsKey("down")){
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    float down_x = e1.getX();
    float down_y = e1.getY();

    float cur_x = e2.getX();
    float cur_y = e2.getY();

    // Direction is decided once per gesture, from the first scroll event, and then kept. Vertical
    // over horizontal steeper than 2 means up-down, e.g. dy 50 and dx 20 give 2.5; a zero dx gives
    // infinity, so vertical, while zero dx and dy give NaN, which fails the test and counts as
    // left-right.
    if(!gestureStates.containsKey("scroll_left_right")&&!gestureStates.containsKey("scroll_up_down")){
      float value = Math.abs((down_y-cur_y)/(cur_x-down_x));
      if(value>2){
        //竖向上下滑动
        //判断触点在屏幕左侧还是右侧
        if(down_x>halfWidth){
          //右屏上下滑动
          gestureStates.put("scroll_up_down_on_right_screen","true");
          listener.onRightScreenEventUpDownStart();

        }else{
          //左屏上下滑动
          gestureStates.put("scroll_up_down_on_left_screen","true");
          listener.onLeftScreenEventUpDownStart();
        }
        gestureStates.put("scroll_up_down","true");
      }else{
        gestureStates.put("scroll_left_right","true");
        listener.onMovingLeftRightStart();
      }
    }
    if(gestureStates.containsKey("scroll_left_right")){
      // Passes the down and current x, leaving the listener to work out the offset.
      listener.onMovingLeftRight(down_x,cur_x);
      return true;
    }else if(gestureStates.containsKey("scroll_up_down")){
      if(gestureStates.containsKey("scroll_up_down_on_right_screen")){
        // Travel as a fraction of half the screen height, positive upward: 270 px up on a 1080-px
        // screen gives 0.5.
        listener.onRightScreenEventMovingUpDown((down_y-cur_y)/(float) screenHeight*2.0f);
        return true;
      }else if(gestureStates.containsKey("scroll_up_down_on_left_screen")){
        listener.onLeftScreenEventMovingUpDown((down_y-cur_y)/(float) screenHeight*2.0f);
        return true;
      }
    }
    return super.onScroll(e1, e2, distanceX, distanceY);
  }

  @Override
  public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
    if (!isValidRect(e)) {
      return false;
    }
    listener.onSingleClick();
    return true;
  }

  /**
   * The flag count picks the end event: 1 is a plain tap, 2 is left-right or a long press, and 3
   * is an up-down scroll (down, scroll_up_down and its side).
   */
  public final boolean onUp(@NonNull MotionEvent e) {
    Log.e(tag,"on up");
    Map<String,String> states = this.gestureStates;
    // Gestures that began outside the bounds end here with no event and report unhandled.
    if(states.isEmpty()||!states.containsKey("down")){
      this.gestureStates.clear();
      return false;
    }
    switch(states.size()){
      case 1:{
        //只有down
      }
      break;
      case 2:{
        if (states.containsKey("scroll_left_right")) {
          listener.onMovingLeftRightEnd();
        }else if(states.containsKey("long_press")){
          listener.onLongPressEnd();
        }
      }
      break;
      case 3:{
        if(states.containsKey("scroll_up_down")){
          if(states.containsKey("scroll_up_down_on_right_screen")){
            listener.onRightScreenEventUpDownEnd();
          }else if(states.containsKey("scroll_up_down_on_left_screen")){
            listener.onLeftScreenEventUpDownEnd();
          }
        }
      }
      break;
      default:break;
    }
    this.gestureStates.clear();
    return true;
  }

  public void refreshCanUseRect() {
    Resources res = activity.getResources();
    int mar = res.getDimensionPixelOffset(DimenRes.vp_dp_30);
    // From R on, the current window bounds are used; earlier versions read the default Display
    // size.
    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.R){
      WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
      Rect rect = metrics.getBounds();
      screenWidth = rect.width();
      screenHeight = rect.height();
    }else{
      Display display = activity.getWindowManager().getDefaultDisplay();
      screenWidth = display.getWidth();
      screenHeight = display.getHeight();
    }
    bounds = new Rect(
        mar,
        res.getDimensionPixelOffset(DimenRes.vp_dp_48)+mar,
        screenWidth - mar,
        screenHeight - mar - res.getDimensionPixelOffset(DimenRes.vp_dp_96)
        );
    // Zone borders come from the full screen width, not the inset bounds; width 1080 gives half
    // 540 and thirds at 360 and 720.
    halfWidth = screenWidth /2;
    oneThirdX = screenWidth /3;
    // Divides before multiplying, so with width 1000 the borders are 333 and 666.
    twoThirdsX = screenWidth/3*2;
  }

  public interface GestureListener {

    void onGestureStart();

    void onLeftScreenEventMovingUpDown(float p);

    void onLeftScreenEventUpDownEnd();

    void onLeftScreenEventUpDownStart();

    void onLongPressEnd();

    void onLongPressStart();

    void onMovingLeftRight(float startPoint, float endPoint);

    void onMovingLeftRightEnd();

    void onMovingLeftRightStart();

    void onRightScreenEventMovingUpDown(float p);

    void onRightScreenEventUpDownEnd();

    void onRightScreenEventUpDownStart();

    void onScreenCenterOneThirdsDoubleTap();

    void onScreenLeftOneThirdsDoubleTap();

    void onScreenRightOneThirdsDoubleTap();

    void onSingleClick();
  }

}
