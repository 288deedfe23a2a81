/*
 * Lets one Runnable class serve as two different tasks posted for a CanalActivity. A which of 0
 * syncs the back button, and any other value lays out the controls.
 */
package app.stream;

import com.dorvaro.mirror.CanalActivity;

public final class CanalTask implements Runnable {
    public final int which;
    public final CanalActivity activity;

    public CanalTask(CanalActivity canalActivity, int i) {
        this.which = i;
        this.activity = canalActivity;
    }

    @Override
    public final void run() {
        // The choice is fixed at construction, so the caller picks the task by the integer it
        // passes in.
        switch (this.which) {
            case 0:
                CanalActivity activity = this.activity;
                CanalActivity.syncBackButton(activity);
                return;
            default:
                CanalActivity activity2 = this.activity;
                int i2 = CanalActivity.FIRST_INDEX;
                activity2.layoutControls();
                return;
        }
    }
}
