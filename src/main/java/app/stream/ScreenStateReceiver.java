/*
 * Broadcast receiver that logs each screen change to BlackBoxRecorder: a SCREEN_OFF action logs
 * the screen-off message and every other action logs the screen-on message.
 */
package app.stream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        BlackBoxRecorder.lock.broadcastLog((kotlin.jvm.internal.Intrinsics.areEqual(intent.getAction(), "android.intent.action.SCREEN_OFF") ? "PANTALLA del teléfono apagada" : "pantalla del teléfono encendida"));
    }
}
