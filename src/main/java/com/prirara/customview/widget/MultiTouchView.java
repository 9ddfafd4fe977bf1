/*
 * Draws a filled coloured circle under each finger touching the view, for up to five pointer ids,
 * but only while drawing is enabled through setNeeded. onTouchEvent stores each pointer's position
 * and down state in parallel arrays indexed by pointer id. It tells an optional TouchListener when
 * the first finger goes down, then invalidates the view so onDraw repaints from those arrays. The
 * view takes whatever size its parent's measure specs give.
 */
package com.prirara.customview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirara.listener.TouchListener;

public class MultiTouchView extends View {
	private TouchListener touchL=null;
	/**
	 * Number of pointer-id slots, which sets the length of x, y and isTouch.
	 */
	private int TOUCH_CNT=5;
	/**
	 * When false, onDraw paints nothing, although touches are still tracked.
	 */
	private boolean needed=false;
	
	/**
	 * Colour per pointer id; onDraw only walks isTouch's five slots, so only the first five
	 * colours are used.
	 */
	private int [] couleur=new int [] {Color.BLUE,Color.RED,Color.GREEN,
			Color.YELLOW,Color.LTGRAY,Color.BLACK,Color.CYAN,Color.MAGENTA,
			Color.argb(255, 24, 24, 24),Color.argb(255,204, 204, 204)};
	private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	float[] x=new float[TOUCH_CNT];
	float[] y=new float[TOUCH_CNT];
	boolean[] isTouch=new boolean[TOUCH_CNT];
	
	public MultiTouchView(Context context) {
		super(context);
	}
	
	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MultiTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setTouchlistener(TouchListener mTouchListener){
		this.touchL=mTouchListener;
	}
	
	public void setNeeded(boolean needed){
		this.needed=needed;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the spec sizes whatever the spec mode is, so the view fills the space it is
		// offered.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if(needed){
		for (int i=0;i<isTouch.length;i++) {
			if (isTouch[i]) {
				paint.setStrokeWidth(1f);
				paint.setColor(couleur[i]);
				paint.setStyle(Paint.Style.FILL);
				// Radius is a fixed 75 pixels and is not scaled for screen density.
				canvas.drawCircle(x[i], y[i], 75, paint);
			}

		}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Pulls the index of the pointer whose state changed out of the action's high bits.
		int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int pointerId = motionEvent.getPointerId(pointerIndex);
		int maskedAction = motionEvent.getAction() & MotionEvent.ACTION_MASK;
		int pointCnt = motionEvent.getPointerCount();

		try{
			
		// Only pointer ids below TOUCH_CNT have a slot; fingers with a higher id are left out, so a
		// finger lifted while more than TOUCH_CNT are down still clears its slot.
		if(pointerId<TOUCH_CNT){
			
		// Positions of all current pointers are refreshed, each stored under its pointer id rather
		// than its index, so a slot keeps following the same finger.
		for (int i = 0; i < pointCnt; ++i) {
			int id = motionEvent.getPointerId(i);
			if (id >= TOUCH_CNT) continue;
			x[id] = motionEvent.getX(i);
			y[id] = motionEvent.getY(i);
		}

		// ACTION_UP, ACTION_POINTER_UP, cancel and any other action fall through to default and
		// clear the slot; the listener hears only the first finger down, with that pointer's index
		// and a null second argument.
		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN:
			if(touchL!=null)
				touchL.touch(pointerIndex, null);
			isTouch[pointerId] = true;
			break;
		case MotionEvent.ACTION_MOVE:
			isTouch[pointerId] = true;
			break;
		default:
			isTouch[pointerId] = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isTouch[pointerId] = true;
			break;
		}
		}
		}catch(Exception e){
			
		}
		
		// Redraws after every event, and returning true keeps the rest of the gesture coming to
		// this view.
		invalidate();
		return true;
	}

  
}
