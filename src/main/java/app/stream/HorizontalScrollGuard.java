/*
 * A touch listener for a horizontal RecyclerView: on each press it stops the parent from
 * intercepting, then on the first decisive move it either hands the gesture back to the parent or
 * keeps it. It always returns false, so the RecyclerView still handles the touches itself.
 */
package app.stream;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/** Prioritises horizontal drags over the surrounding vertical RecyclerView. */
public final class HorizontalScrollGuard implements androidx.recyclerview.widget.RecyclerView.OnItemTouchListener {

	public final int touchSlop;
	public float lastX;
	public float lastY;
	/**
	 * Set once the direction is decided; later moves are ignored until the next ACTION_DOWN.
	 */
	public boolean isDragging;

	public HorizontalScrollGuard(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN -> {
				lastX = e.getX();
				lastY = e.getY();
				isDragging = false;
				ViewParent parent = rv.getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			case MotionEvent.ACTION_MOVE -> {
				if (!isDragging) {
					float dX = Math.abs(e.getX() - lastX);
					float dY = Math.abs(e.getY() - lastY);
					// Vertical needs more than twice the slop and more than twice dX: with slop 8,
					// dX 3 and dY 20 the parent gets the gesture back, while dX 10 and dY 15 lock
					// it horizontally.
					if (dY > touchSlop * 2f && dY > dX * 2f) {
						isDragging = true;
						ViewParent parent = rv.getParent();
						if (parent != null) {
							parent.requestDisallowInterceptTouchEvent(false);
						}
					} else if (dX > touchSlop && dX * 2f >= dY) {
						isDragging = true;
					}
				}
			}
			default -> {}
		}
		return false;
	}

	@Override
	public final void onTouchEvent(RecyclerView rv, MotionEvent e) {}

	@Override
	public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
}
