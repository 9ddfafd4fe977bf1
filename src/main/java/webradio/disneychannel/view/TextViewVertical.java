/*
 * A TextView drawn sideways. onMeasure and setFrame swap width and height, and draw rotates the
 * canvas so the upright text layout fills the tall, narrow box. The rotation is +90 or -90
 * degrees, chosen once in the constructor from the gravity, unless SetRotation has set a custom
 * angle and pivot.
 */
package webradio.disneychannel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TextViewVertical extends TextView {
	boolean rotated;
	private int m_nRotationAngle;
	private int m_nRotationW;
	private int m_nRotationH;
	final boolean topDown;

	public TextViewVertical(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final int gravity = getGravity();
		m_nRotationAngle = 0;
		m_nRotationW = 0;
		m_nRotationH = 0;
		rotated= false;
		// Bottom vertical gravity is turned into top gravity, keeping the horizontal bits, and the
		// text then reads bottom-up (-90); any other gravity reads top-down (+90).
		if (Gravity.isVertical(gravity)
				&& (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
					| Gravity.TOP);
			topDown = false;
		} else
			topDown = true;
	}

	/**
	 * Once called, rotated stays true, so every later draw uses this angle and pivot instead of
	 * the fixed ±90.
	 */
	public void SetRotation(int newangle, int neww, int newh)
	{
		rotated= true;
		m_nRotationAngle= newangle;
		m_nRotationW= neww;
		m_nRotationH= newh;

		invalidate();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// The specs are passed swapped so the text is measured upright, and the result is swapped
		// back: an upright 300x40 becomes 40x300.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected boolean setFrame(final int l, final int t, final int r, final int b) {
		// Keeps left and top but swaps the frame's extents, so width takes the given height and
		// height takes the given width.
		return super.setFrame(l, t, l + (b - t), t + (r - l));
	}

	@Override
	public void draw(final Canvas canvas) {
		// height et width sont échangés (voir onMeasure)

		if (rotated) {

			if (topDown) {
				canvas.translate(getHeight(), 0);
				canvas.rotate(m_nRotationAngle, m_nRotationW, m_nRotationH);
			} else {
				canvas.translate(0, getWidth());
				canvas.rotate(m_nRotationAngle, m_nRotationW, m_nRotationH);
			}
		} else {
			if (topDown) {
				canvas.translate(getHeight(), 0);
				canvas.rotate(90);
			} else {
				canvas.translate(0, getWidth());
				canvas.rotate(-90);
			}
		}
		// REPLACE resets any clip inherited from the parent to the view's own bounds in the
		// rotated coordinates.
		canvas.clipRect(0, 0, getWidth(), getHeight(),Region.Op.REPLACE);
		super.draw(canvas);
	}
}
