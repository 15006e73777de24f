/*
 * A ScrollView that takes over a touch stream only when the drag is more vertical than horizontal,
 * so horizontal swipes stay with its child views.
 */
package com.pelnenia.app.bus.yangzhong.ad.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());	
    View.OnTouchListener mGestureListener;

public CustomScrollView(Context context, AttributeSet attrs){
	 super(context, attrs);  
	 // Removes the fading edge at the top and bottom.
	 setFadingEdgeLength(0);  
	    }
 
 public boolean onInterceptTouchEvent ( MotionEvent event )
 {
    // Both checks must pass. Because of &&, the detector never sees an event for which super
    // returns false.
    return super.onInterceptTouchEvent(event) && mGestureDetector.onTouchEvent(event);
 }
 
 class YScrollDetector extends GestureDetector.SimpleOnGestureListener
 {
    public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX,float distanceY)
     {
         // For example, distanceX 3 and distanceY 10 returns true.
         return Math.abs(distanceY) > Math.abs(distanceX);
     }
 }
}
