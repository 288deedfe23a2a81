/*
 * Runs one of three coroutine bodies chosen by kind, none of which suspends. invoke calls create
 * to copy the fields into a new task bound to the given continuation, then runs that task's
 * invokeSuspend with Unit. Kind 0 writes supplied text to a file under a global lock. Kind 1 acts
 * on an HTTP capture result: it saves the m3u8 if one was found, or else starts a WebView scrape.
 * Kind 2 saves a result that was already captured. Kinds 1 and 2 both check and set
 * PlayerActivity.finished so that at most one capture is saved.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import java.io.File;

/**
 * Tareas en segundo plano: escritura de un fichero (0), resultado de la
 * captura por HTTP (1) y apertura de un resultado ya capturado (2).
 */
public final class CoroutineTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Selects the body: 0, 1, or any other value, which runs the kind 2 body.
     */
    public final int kind;
    /**
     * A File directory for kind 0; a PlayerActivity for the other kinds.
     */
    public final Object subject;
    /**
     * For kind 0 this is the file name, for kind 1 the text passed to startWebScrape, and for kind
     * 2 the first value handed to saveLocalCapture.
     */
    public final String url;
    /**
     * For kind 0 this is a Function0 that returns the text to write, for kind 1 a Pair that may be
     * null, and for kind 2 a String.
     */
    public final Object extra;

    public CoroutineTask(int kind, kotlin.coroutines.Continuation continuation, Object subject, Object extra, String url) {
        super(2, continuation);
        this.kind = kind;
        this.subject = subject;
        this.url = url;
        this.extra = extra;
    }

    /**
     * Fixes kind to 1; the Pair named constructorMarker is the capture result, and content becomes
     * url.
     */
    public CoroutineTask(PlayerActivity playerActivity, kotlin.Pair constructorMarker, String content, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.subject = playerActivity;
        this.extra = constructorMarker;
        this.url = content;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // All kinds do the same: build a fresh task for the continuation and run its body with
        // kotlin.Unit.INSTANCE.
        switch (kind) {
            case 0: {
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) coroutineScope;
                kotlin.coroutines.Continuation continuation1 = (kotlin.coroutines.Continuation) continuation;
                CoroutineTask create = (CoroutineTask) create(scope, continuation1);
                kotlin.Unit result = kotlin.Unit.INSTANCE;
                create.invokeSuspend(result);
                return result;
            }
            case 1: {
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) coroutineScope;
                kotlin.coroutines.Continuation continuation1 = (kotlin.coroutines.Continuation) continuation;
                CoroutineTask create = (CoroutineTask) create(scope, continuation1);
                kotlin.Unit result = kotlin.Unit.INSTANCE;
                create.invokeSuspend(result);
                return result;
            }
            default: {
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) coroutineScope;
                kotlin.coroutines.Continuation continuation1 = (kotlin.coroutines.Continuation) continuation;
                CoroutineTask create = (CoroutineTask) create(scope, continuation1);
                kotlin.Unit result = kotlin.Unit.INSTANCE;
                create.invokeSuspend(result);
                return result;
            }
        }
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object coroutineScope, kotlin.coroutines.Continuation continuation) {
        switch (kind) {
            case 0: {
                File directory = (File) subject;
                kotlin.jvm.functions.Function0 task = (kotlin.jvm.functions.Function0) extra;
                // url and extra are carried over so the new task runs the same body on the same
                // data.
                return new CoroutineTask(0, continuation, directory, task, url);
            }
            case 1: {
                PlayerActivity playerActivity = (PlayerActivity) subject;
                kotlin.Pair constructorMarker = (kotlin.Pair) extra;
                return new CoroutineTask(playerActivity, constructorMarker, url, continuation);
            }
            default: {
                PlayerActivity playerActivity = (PlayerActivity) subject;
                // Any kind other than 0 or 1 comes out as kind 2, which runs the same default
                // body.
                return new CoroutineTask(2, continuation, playerActivity, (String) extra, url);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        // The switch is on kind, not on a resume label, because each body finishes in this one
        // call.
        int state = kind;
        switch (state) {
            case 0: {
                kotlin.Unit a = kotlin.Unit.INSTANCE;
                // If the incoming result is a failure, its exception is rethrown before any work
                // starts.
                kotlin.ResultKt.throwOnFailure(coroutineScope);
                // El lock global evita escrituras simultáneas; se escribe en un
                // .tmp y luego se renombra al destino.
                AppSettings lock = AppSettings.INSTANCE;
                File tmp = (File) subject;
                String name = url;
                kotlin.jvm.functions.Function0 out = (kotlin.jvm.functions.Function0) extra;
                synchronized (lock) {
                    try {
                        // For example, with url "a.json" the text goes to a.json.tmp and is then
                        // renamed to a.json.
                        File file = new File(tmp, name);                               // destino real
                        File file2 = new File(tmp, name.concat(".tmp"));
                        // The text is produced inside the lock, at the moment of writing.
                        kotlin.io.FilesKt.writeText(file2, (String) out.invoke(), kotlin.text.Charsets.UTF_8);
                        // Exceptions thrown while producing or writing the text are caught and
                        // dropped, and renameTo's boolean result is not checked.
                        file2.renameTo(file);
                    } catch (Exception ignored) {
                    }
                }
                return a;
            }

            case 1: {
                final String html = url;
                kotlin.Unit a = kotlin.Unit.INSTANCE;
                final kotlin.Pair obj2 = (kotlin.Pair) extra;
                kotlin.ResultKt.throwOnFailure(coroutineScope);
                PlayerActivity activity = (PlayerActivity) subject;
                // Once a capture has been recorded, this result is dropped without logging or
                // saving.
                if (activity.finished) {
                    return a;
                }
                // A non-null Pair means an m3u8 was found: its first value is the m3u8, and its
                // second is passed to saveLocalCapture.
                if (obj2 != null) {
                    final String m3u8 = (String) obj2.getFirst();
                    activity.logEvent("HTTP-OK ".concat(kotlin.text.StringsKt.take(m3u8, 140)));
                    activity.logDebug("LOCAL captura ✓ ".concat(kotlin.text.StringsKt.take(m3u8, 80)));
                    // finished is set before saving, so any later kind 1 or 2 task returns early.
                    activity.finished = true;
                    PlayerActivity.saveLocalCapture(activity, m3u8, (String) obj2.getSecond());
                    return a;
                }
                // Sin m3u8 por HTTP: se intenta con WebView.
                activity.logEvent("HTTP-FAIL " + kotlin.text.StringsKt.take(html, 80) + " -> WebView(JS)");
                activity.logDebug("HTTP sin m3u8, intento WebView");
                // The scrape time cap is read from setting motor.raspado_tope_ms, with 24000, 5000
                // and 60000 passed alongside the key.
                activity.startWebScrape(
                        AppSettings.getLong("motor.raspado_tope_ms", 24000L, 5000L, 60000L),
                        html);
                return a;
            }

            default: {
                kotlin.Unit a = kotlin.Unit.INSTANCE;
                kotlin.ResultKt.throwOnFailure(coroutineScope);
                PlayerActivity activity = (PlayerActivity) subject;

                // Saves only if no capture was recorded yet, then marks the activity finished.
                if (!activity.finished) {
                    activity.finished = true;
                    PlayerActivity.saveLocalCapture(activity, url, (String) extra);
                }
                return a;
            }

        }
    }
}
