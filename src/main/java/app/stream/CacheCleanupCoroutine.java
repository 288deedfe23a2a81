/*
 * Runs one of two background file jobs, chosen by variant. Variant 0 saves content as
 * anuncios.json in the app's files directory. Any other variant flushes the caja_negra directory:
 * it snapshots the non-empty session names of active BlackBoxRecorder instances and walks the
 * files in SortComparator order. It deletes expired files, uploads the rest through
 * RemoteApi.sendBlackBox, and finally clears BlackBoxRecorder.fixInFlight.
 */
package app.stream;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CacheCleanupCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final String content;
    public final int variant;

    public CacheCleanupCoroutine(Context context, String str, kotlin.coroutines.Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.context = context;
        this.content = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // A fresh copy from create carries the new continuation, so each invocation runs with its
        // own state and resumes with Unit.
        return ((CacheCleanupCoroutine) create(obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(unit);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new CacheCleanupCoroutine(this.context, this.content, continuation, this.variant);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.variant) {
            case 0:
                kotlin.ResultKt.throwOnFailure(obj);
                try {
                    // writeText replaces any earlier content. An exception is swallowed, so a
                    // failed save still returns Unit.
                    kotlin.io.FilesKt.writeText(new File(this.context.getApplicationContext().getFilesDir(), "anuncios.json"), this.content, kotlin.text.Charsets.UTF_8);
                } catch (Exception ignored) {
                }
                return kotlin.Unit.INSTANCE;
            default:
                kotlin.ResultKt.throwOnFailure(obj);
                try {
                    File filesDir = new File(this.context.getFilesDir(), "caja_negra");
                    Iterable activeRecorders = BlackBoxRecorder.activeRecorders;
                    activeRecorders.getClass();
                    Collection activeNames;
                    // The lock is held while the names are copied, so a change made under the same
                    // lock cannot interleave with the iteration.
                    synchronized(activeRecorders) {
                        ArrayList sessionNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(activeRecorders, 10));
                        Iterator iterator = activeRecorders.iterator();
                        while (iterator.hasNext()) {
                            sessionNames.add(((BlackBoxRecorder) iterator.next()).sessionName);
                        }
                        ArrayList nonEmptyNames = new ArrayList();
                        Iterator iterator2 = sessionNames.iterator();
                        while (iterator2.hasNext()) {
                            Object next = iterator2.next();
                            // Empty names are dropped, so a file named like x--y.prov.gz, whose
                            // second dash part is empty, never counts as belonging to an active
                            // session.
                            if (((String) next).length() > 0) {
                                nonEmptyNames.add(next);
                            }
                        }
                        activeNames = kotlin.collections.CollectionsKt.toSet(nonEmptyNames);
                    }
                    // listFiles returns null when the directory is missing or unreadable. The
                    // empty list then skips the loop, and only the flag is cleared.
                    File[] files = filesDir.listFiles();
                    List list;
                    if (files != null) {
                        SortComparator comparator = new SortComparator(0);
                        if (files.length != 0) {
                            files = Arrays.copyOf(files, files.length);
                            if (files.length > 1) {
                                Arrays.sort(files, comparator);
                            }
                        }
                        list = Arrays.asList(files);
                    } else {
                        list = kotlin.collections.EmptyList.INSTANCE;
                    }
                    // Expired files are deleted; the rest are uploaded, skipping temp files and
                    // bundles of sessions still recording. Stops at the first rejected upload.
                    Iterator iterator3 = list.iterator();
                    while (iterator3.hasNext()) {
                        File file = (File) iterator3.next();
                        // The age limit comes from the caja_negra.pendiente_vale_ms setting, whose
                        // default is 259200000 ms (three days); a file last modified four days ago
                        // is deleted unsent. This check runs first, so expired .tmp files are
                        // removed too.
                        if (System.currentTimeMillis() - file.lastModified() > AppSettings.getLong("caja_negra.pendiente_vale_ms", 259200000L, 3600000L, 1209600000L)) {
                            file.delete();
                        } else {
                            String name = file.getName();
                            name.getClass();
                            if (kotlin.text.StringsKt.endsWith(name, ".tmp", false)) {
                                continue;
                            } else {
                                // For a-s1-b.prov.gz the second dash part is s1, and if s1 is
                                // still recording the file waits for a later run. A name with no
                                // dash yields null, which matches nothing, and any file not ending
                                // in .prov.gz is sent.
                                boolean shouldSend = !kotlin.text.StringsKt.endsWith(name, ".prov.gz", false) || !activeNames.contains(kotlin.collections.CollectionsKt.getOrNull(kotlin.text.StringsKt.split(name, new String[]{"-"}, false, 0), 1));
                                if (shouldSend) {
                                    int status = RemoteApi.sendBlackBox(DomainRouter.resolveBaseUrl(this.context), kotlin.io.FilesKt.readBytes(file));
                                    // Statuses 200 to 299, 400 and 413 delete the file so it is
                                    // not sent again. Any other status, such as 500, ends the walk
                                    // and leaves this file and later ones in place.
                                    if ((status < 200 || status >= 300) && status != 400 && status != 413) {
                                        break;
                                    } else {
                                        file.delete();
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                    // The flag is cleared on every exit: normal completion, a caught Exception,
                    // and any other Throwable, which is rethrown after clearing.
                    BlackBoxRecorder.fixInFlight.set(false);
                } catch (Exception unused) {
                    BlackBoxRecorder.fixInFlight.set(false);
                } catch (Throwable th) {
                    BlackBoxRecorder.fixInFlight.set(false);
                    throw th;
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
