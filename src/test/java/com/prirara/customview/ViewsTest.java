/*
 * Checks the dp-to-pixel helper of both ViewUtils classes, and how MultiTouchView passes touches
 * to its listener and draws circles at touch points. Each drawing check draws the view into a new
 * Canvas and reads that canvas's shadow, so every count covers a single draw.
 */
package com.prirara.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.prirara.customview.widget.MultiTouchView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

/** The library's views: ViewUtils (both) and MultiTouchView. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	@Config(qualifiers = "hdpi")
	public void scalePXRoundsDpToPixels() {
		// At hdpi one dp is 1.5 pixels: 10 gives 15, and 3 gives 4.5, which comes out as 5, so the
		// result is rounded rather than truncated.
		assertEquals(15, ViewUtils.scalePX(activity, 10));
		assertEquals(5, ViewUtils.scalePX(activity, 3));
		assertEquals(15, com.prirara.customview.menu.ViewUtils.scalePX(activity, 10));
		assertEquals(5, com.prirara.customview.menu.ViewUtils.scalePX(activity, 3));
	}

	@Test
	public void touchGoesToListener() {
		MultiTouchView view = new MultiTouchView(activity);
		List<Object> calls = new ArrayList<>();
		view.setTouchlistener((event, canvas) -> {
			calls.add(event);
			calls.add(canvas);
		});
		// A true result means the view consumes the touch.
		assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
		// The listener's first argument equals 0, the value of ACTION_DOWN, and its second
		// argument is null.
		assertEquals(0, calls.get(0));
		assertNull(calls.get(1));
	}

	@Test
	public void circlesDrawnOnlyWhenNeeded() {
		MultiTouchView view = new MultiTouchView(activity);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// While the needed flag is off, a touch alone draws nothing.
		assertEquals(0, circles(view).getCirclePaintHistoryCount());
		view.setNeeded(true);
		ShadowCanvas canvas = circles(view);
		assertEquals(1, canvas.getCirclePaintHistoryCount());
		assertEquals(10f, canvas.getDrawnCircle(0).centerX, 0);
		assertEquals(20f, canvas.getDrawnCircle(0).centerY, 0);
		// After setNeeded(true), the touch at 10, 20 comes back as one blue circle centred there.
		assertEquals(Color.BLUE, canvas.getDrawnCircle(0).paint.getColor());
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
		// Once ACTION_UP lifts the touch, no circle is drawn.
		assertEquals(0, circles(view).getCirclePaintHistoryCount());
	}

	private static ShadowCanvas circles(MultiTouchView view) {
		Canvas canvas = new Canvas();
		view.draw(canvas);
		return shadowOf(canvas);
	}
}
