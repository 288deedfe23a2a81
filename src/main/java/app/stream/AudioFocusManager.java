/*
 * Shares a single audio focus request among several owners: every caller registers under an owner
 * key, the system is asked only while focus is not already held, and focus is abandoned only once
 * the last owner releases. All state is static, so every caller in the process sees the same map,
 * request and flag. Results are reported to the caller as text through its Function1.
 */
package app.stream;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;

public abstract class AudioFocusManager {
    public static final AudioFocusListener focusChangeListener = new AudioFocusListener();
    public static boolean focusGranted;
    public static AudioFocusRequest focusRequest;
    /**
     * Keyed by owner; calling again with the same owner replaces its function instead of adding a
     * second entry.
     */
    public static final LinkedHashMap listeners = new LinkedHashMap();

    public static void requestFocus(Context context, Object owner, Function1 actionFunction) {
        // With the setting off (it defaults to true), nothing is registered or requested.
        if (AppSettings.getBoolean("sonido.turno", true)) {
            listeners.put(owner, actionFunction);
            if (focusGranted) {
                return;
            }
            Object systemService = context.getApplicationContext().getSystemService("audio");
            AudioManager audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
            if (audioManager == null) {
                return;
            }
            int requestAudioFocus;
            try {
                // The focus request is built once and reused for later requests and for abandoning.
                AudioFocusRequest audioFocusRequest = focusRequest;
                if (audioFocusRequest == null) {
                    // Builder(1) asks for AUDIOFOCUS_GAIN, usage 1 is USAGE_MEDIA and content type
                    // 3 is CONTENT_TYPE_MOVIE.
                    audioFocusRequest = new AudioFocusRequest.Builder(1).setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(3).build()).setOnAudioFocusChangeListener(focusChangeListener).setWillPauseWhenDucked(false).build();
                    focusRequest = audioFocusRequest;
                }
                requestAudioFocus = audioManager.requestAudioFocus(audioFocusRequest);
            } catch (Exception e) {
                actionFunction.invoke("SONIDO turno: error al pedirlo (" + e.getClass().getSimpleName() + ")");
                return;
            }
            // Only AUDIOFOCUS_REQUEST_GRANTED (1) counts as granted; any other code, such as 0, is
            // put into the denial text.
            boolean granted = requestAudioFocus == 1;
            focusGranted = granted;
            actionFunction.invoke(granted ? "SONIDO turno concedido" : DelayFormatter.wrap(requestAudioFocus, "SONIDO turno NEGADO (", "): otra app no suelta el sonido"));
        }
    }

    public static void releaseFocus(Context context, Object owner) {
        LinkedHashMap linkedHashMap = listeners;
        // An unknown owner, or one released while others remain, leaves focus untouched.
        if (linkedHashMap.remove(owner) != null && linkedHashMap.isEmpty()) {
            Object systemService = context.getApplicationContext().getSystemService("audio");
            AudioManager audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
            if (audioManager == null) {
                return;
            }
            try {
                AudioFocusRequest audioFocusRequest = focusRequest;
                if (audioFocusRequest != null) {
                    audioManager.abandonAudioFocusRequest(audioFocusRequest);
                }
            } catch (Exception ignored) {
            }
            // The flag is cleared even when abandoning failed, so the next request asks the system
            // again.
            focusGranted = false;
        }
    }
}
