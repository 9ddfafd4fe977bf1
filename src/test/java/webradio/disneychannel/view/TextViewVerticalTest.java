/*
 * Measures a plain TextView and a TextViewVertical with the same text and no size limit. It checks
 * that the vertical view swaps the plain width and height, keeps them swapped after layout, and
 * draws onto a bitmap of its own size without throwing.
 */
package webradio.disneychannel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TextViewVertical, the player's vertical texts. */
@RunWith(RobolectricTestRunner.class)
public class TextViewVerticalTest {

	@Test
	public void measuresSwappedAndDraws() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView plain = new TextView(activity);
		TextViewVertical vertical = new TextViewVertical(activity, null);
		plain.setText("Toujours avec vous");
		vertical.setText("Toujours avec vous");
		// UNSPECIFIED specs with size 0 let each view take its natural size.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		plain.measure(spec, spec);
		vertical.measure(spec, spec);
		// Width and height must differ, or the swap checks below would pass even without a swap.
		assertNotEquals(plain.getMeasuredWidth(), plain.getMeasuredHeight());
		assertEquals(plain.getMeasuredHeight(), vertical.getMeasuredWidth());
		assertEquals(plain.getMeasuredWidth(), vertical.getMeasuredHeight());
		vertical.layout(0, 0, vertical.getMeasuredWidth(), vertical.getMeasuredHeight());
		assertEquals(plain.getMeasuredWidth(), vertical.getWidth());
		assertEquals(plain.getMeasuredHeight(), vertical.getHeight());
		vertical.draw(new Canvas(Bitmap.createBitmap(vertical.getMeasuredWidth(), vertical.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
	}
}
