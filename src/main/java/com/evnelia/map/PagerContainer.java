package com.evnelia.map;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A ViewPager wrapped in a FrameLayout with clipping disabled, so pages beside
 * the current one stay visible. Touches anywhere in the container are passed on
 * to the pager, and the page being scrolled to is drawn larger than the last one.
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
	boolean scrolling = false;
	int currentPage = 0;
	private Point centerPoint = new Point();
	private Point lastTouchPoint=new Point();
	
    private ViewPager viewPager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //Disable clipping of children so non-selected pages are visible
        setClipChildren(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onFinishInflate() {
        try {
            // The first child must be a ViewPager. A missing child or a wrong type is rethrown as
            // IllegalStateException.
            viewPager = (ViewPager) getChildAt(0);
            viewPager.setOnPageChangeListener(this);
        }
        catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }

    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The centre is recomputed on every resize. For example, 400x200 gives (200, 100).
		centerPoint.x = w/2;
		centerPoint.y = h/2;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Only ACTION_DOWN records the press point, so every event of one gesture is shifted by
    	// the same amount. Relative motion is kept. A press at (50, 30) with centre (200, 100)
    	// shifts all events by (150, 70).
    	switch (ev.getAction()){
		   case MotionEvent.ACTION_DOWN:
			   lastTouchPoint.x = (int) ev.getX();
			   lastTouchPoint.y = (int) ev.getY();
			   break;
		}
    	// Shift the event so the press point maps to the centre of the pager
    	ev.offsetLocation(centerPoint.x-lastTouchPoint.x, centerPoint.y-lastTouchPoint.y);
                
        return viewPager.dispatchTouchEvent(ev);

    }
    
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		try
		{
	        // The page position is used directly as a child index. Any exception here is caught
	        // and ignored, so scrolling carries on.
	        View cp = viewPager.getChildAt(position);
	        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
	        lp = (ViewPager.LayoutParams)cp.getLayoutParams();
	
	        // The page being scrolled to is sized to 150 px square.
	        lp.height = 150;
	        lp.width = 150;
	        cp.setLayoutParams(lp);
	        
	        if (currentPage != position) {
	        View cp1 = viewPager.getChildAt(currentPage);
	        ViewPager.LayoutParams lp1  = new ViewPager.LayoutParams();
	        lp1 = (ViewPager.LayoutParams)cp1.getLayoutParams();
	
	        lp1.height = 108;
	        lp1.width = 108;
	        }

	        // The new position becomes the previous page for the next scroll callback.
	        currentPage = position;

	        if(scrolling) {
	            invalidate();
	        }
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		

	}

	@Override
	public void onPageSelected(int position) {
		
		
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		// True while dragging or settling and false only when idle. It gates the redraw in
		// onPageScrolled.
		scrolling = (state != ViewPager.SCROLL_STATE_IDLE);
	

		    
	}
    
    

}
