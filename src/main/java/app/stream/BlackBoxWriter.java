/*
 * Coroutine body that gzips a JSON snapshot into the app's private "caja_negra" folder and then
 * prunes older dumps. The JSON text is UTF-8 encoded and compressed fully in memory. It is written
 * to a ".tmp" file and then renamed to a ".prov.gz" or ".json.gz" name. A final (non-provisional)
 * dump also deletes the provisional file of the same name. Every exception from writing or pruning
 * is swallowed, so for a final dump the NetProbeKt.launchOnce step still runs even when nothing
 * was saved.
 */
package app.stream;

import android.content.Context;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.highlight.HighlightUtils;
import kotlin.jvm.functions.Function2;
import app.catalog.util.CoroutineUtil;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import app.mirror.tasks.StringExt;
import app.util.ListUtils;

public final class BlackBoxWriter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final String $nombre;
    /**
     * Chooses the output suffix, whether the provisional file is removed, and whether the launch
     * step runs.
     */
    public final boolean $provisional;
    public final String $trigger;
    public final JSONObject $vueltas;

    public BlackBoxWriter(Context context, String nombre, boolean provisional, String trigger, JSONObject vueltas, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$nombre = nombre;
        this.$provisional = provisional;
        this.$trigger = trigger;
        this.$vueltas = vueltas;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh instance bound to the given continuation and runs it, so the
        // captured values are never shared between runs.
        return ((BlackBoxWriter) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Copies every captured value; the incoming value argument is not used.
        return new BlackBoxWriter(this.$context, this.$nombre, this.$provisional, this.$trigger, this.$vueltas, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any file is touched.
        CoroutineUtil.throwOnFailure(result);
        try {
            File dir = new File(this.$context.getFilesDir(), "caja_negra");
            dir.mkdirs();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            JSONObject vueltas = this.$vueltas;
            // The whole compressed payload stays in memory, so the file write that follows is a
            // single write call.
            GZIPOutputStream gzip = new GZIPOutputStream(buffer);
            try {
                String json = vueltas.toString();
                json.getClass();
                byte[] bytes = json.getBytes(Charsets.UTF_8);
                bytes.getClass();
                gzip.write(bytes);
            } catch (Throwable failure) {
                // Closes the stream with the failure attached as suppressed, then rethrows into
                // the outer catch, which discards it.
                HighlightUtils.closeWithSuppressed(gzip, failure);
                throw failure;
            }
            // Closing finishes the gzip trailer, so the buffer is complete only after this line;
            // reading it first would give a truncated archive.
            gzip.close();
            byte[] compressed = buffer.toByteArray();
            File tmpFile = new File(dir, this.$nombre.concat(".tmp"));
            compressed.getClass();
            FileOutputStream out = new FileOutputStream(tmpFile);
            try {
                out.write(compressed);
            } catch (Throwable failure) {
                HighlightUtils.closeWithSuppressed(out, failure);
                throw failure;
            }
            out.close();
            // The rename happens only after the temp file is fully written and closed, so a
            // finished name always points at complete content.
            tmpFile.renameTo(new File(dir, this.$nombre.concat(this.$provisional ? ".prov.gz" : ".json.gz")));
            // A final dump replaces any provisional dump of the same name.
            if (!this.$provisional) {
                new File(dir, this.$nombre.concat(".prov.gz")).delete();
            }
            File[] files = dir.listFiles();
            if (files != null) {
                // Finished dumps only; half-written ".tmp" files are left alone
                ArrayList<File> pending = new ArrayList<>();
                for (File candidate : files) {
                    String name = candidate.getName();
                    name.getClass();
                    if (!StringExt.endsWith(name, ".tmp", false)) {
                        pending.add(candidate);
                    }
                }
                // Pruning keeps the head of this sorted order and deletes everything after it.
                List sorted = ListUtils.sortedWith(pending, new SortComparator(1));
                NetProbeKt recorder = BlackBoxRecorder.lock;
                // Files past the count read from "caja_negra.max_pendientes" are deleted. For
                // example, with a count of 12 and 15 finished files, the last 3 in sorted order
                // are removed.
                Iterator iterator = CollectionsKt.drop(sorted, (int) AppSettings.getLong("caja_negra.max_pendientes", 12, 0, 100)).iterator();
                while (iterator.hasNext()) {
                    ((File) iterator.next()).delete();
                }
            }
        } catch (Exception ignored) {
        }
        // Sits outside the try, so it runs even when the write or the pruning failed.
        if (!this.$provisional) {
            NetProbeKt recorder = BlackBoxRecorder.lock;
            NetProbeKt.launchOnce(this.$context, this.$trigger);
        }
        return Unit.INSTANCE;
    }
}
