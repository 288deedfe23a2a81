/*
 * Translates an Android audio-focus change code into a Spanish status message. It keeps the shared
 * AudioFocusManager.focusGranted flag in step with permanent loss and regain, then passes the
 * message to each callback held in AudioFocusManager.listeners.
 */
package app.stream;

import android.media.AudioManager;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.Iterator;
import app.util.ListUtils;

public final class AudioFocusListener implements android.media.AudioManager.OnAudioFocusChangeListener {

    @Override
    public final void onAudioFocusChange(int focusChange) {
        String message;
        switch (focusChange) {
            // The codes follow AudioManager: -3 and -2 are temporary losses and leave focusGranted
            // untouched, while only -1 clears it and only 1 sets it.
            case -3:
                message = "SONIDO turno compartido: otra app suena por encima";
                break;
            case -2:
                message = "SONIDO turno prestado un rato (aviso, llamada…)";
                break;
            case -1:
                AudioFocusManager.focusGranted = false;
                message = "SONIDO turno perdido: otra app se quedó el sonido";
                break;
            case 1:
                message = "SONIDO turno recuperado";
                AudioFocusManager.focusGranted = true;
                break;

            default:
                // Any other code gets a generic message carrying the raw number.
                message = DelayFormatter.join("SONIDO turno cambio ", focusChange);
        }

        Iterator iterator = ListUtils.toList((Collection)AudioFocusManager.listeners.values()).iterator();

        while(iterator.hasNext()) {
            // Each map value is cast to Function1 and called with the same message.
            Object listener = iterator.next();
            ((Function1)listener).invoke(message);
        }

    }
}
