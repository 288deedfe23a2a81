/*
 * Handles a click on a CineFichaActivity button according to the action code fixed at
 * construction. Code 0 runs the activity's current cargaActual task, and does nothing when that
 * task is null. Every other code finishes the activity.
 */
package app.stream;

import android.view.View;

import com.dorvaro.mirror.CineFichaActivity;

public final class CineFichaClickListener implements View.OnClickListener {
	public final int action;
	public final CineFichaActivity activity;

	public CineFichaClickListener(CineFichaActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override public void onClick(View button) {
		switch (this.action) {
		case 0:
			app.mirror.tasks.DispatchTask dispatchTask = this.activity.cargaActual;
			if (dispatchTask != null) {
				dispatchTask.invoke();
			}
			break;
		default:
			CineFichaActivity cineFichaActivity = this.activity;
			int DEFAULT_INT = CineFichaActivity.CERO;
			cineFichaActivity.finish();
		}
	}
}
