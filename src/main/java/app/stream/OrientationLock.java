/*
 * One-shot listener that waits until the device is held close to upright again. It then disables
 * itself, clears the activity's orientationListener field and releases the forced screen
 * orientation. For MainActivity, the release happens only while the live tab is selected.
 */
package app.stream;

import android.view.OrientationEventListener;

import androidx.fragment.app.FragmentActivity;
import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

// Cuando el dispositivo vuelve a quedar vertical, se apaga y libera la orientación de la actividad
public final class OrientationLock extends android.view.OrientationEventListener {
    public final int mode; // 0: CanalActivity; otro valor: MainActivity
    public final FragmentActivity target;


    @Override
    public final void onOrientationChanged(int orientation) {
        switch (mode) {
            case 0:
                // -1 is ORIENTATION_UNKNOWN and is ignored. Only readings within 30 degrees of
                // upright pass: for example, 10 or 350 proceed, while 45 returns.
                if (orientation == -1 || (orientation > 30 && orientation < 330)) return;
                this.disable();
                CanalActivity canal = (CanalActivity)this.target;
                canal.orientationListener = null;
                // -1 is SCREEN_ORIENTATION_UNSPECIFIED.
                canal.setRequestedOrientation(-1);
                return;

            default:
                if (orientation == -1 || (orientation > 30 && orientation < 330)) return;
                this.disable();
                MainActivity main = (MainActivity)this.target;
                main.orientationListener = null;
                if (main.currentTab == R.id.tab_live) {
                    main.setRequestedOrientation(-1);
                }
        }
    }

    public OrientationLock(FragmentActivity host, int mode) {
        super(host);
        this.mode = mode;
        this.target = host;
    }


}
