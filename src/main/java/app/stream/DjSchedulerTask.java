/*
 * A Runnable bound to one StreamRacer and an int whose role depends on mode. Modes 0–2 report a
 * missing frame for a source index, with flag 0 or 1. Mode 3 and the default treat the int as an
 * epoch and act only while the racer is still on that epoch and finished. Mode 3 picks the other
 * sources whose strategy allows probing and launches a coroutine to probe them, setting
 * pendingFlag so this happens once. The default only sets stopRequested.
 */
package app.stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import app.util.ArrayUtils;
import app.checks.Checks;
import app.util.ListUtils;

public final class DjSchedulerTask implements Runnable {
    public final int mode;
    public final int index;
    public final StreamRacer channel;

    /**
     * The two constructors differ only in argument order and fill the same fields.
     */
    public DjSchedulerTask(StreamRacer streamRacer, int i, int mode) {
        this.mode = mode;
        this.channel = streamRacer;
        this.index = i;
    }

    public DjSchedulerTask(int i, StreamRacer streamRacer, int mode) {
        this.mode = mode;
        this.index = i;
        this.channel = streamRacer;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.channel.onNoFrame(this.index, 0);
                return;
            case 1:
                this.channel.onNoFrame(this.index, 1);
                return;
            case 2:
                this.channel.onNoFrame(this.index, 0);
                return;
            case 3:
                int i = this.index;
                StreamRacer streamRacer = this.channel;
                // A task scheduled for an older epoch, or arriving after probing was already
                // started, does nothing.
                if (i == streamRacer.epoch && !streamRacer.pendingFlag && streamRacer.finished) {
                    Set set = EngineSettings.probeModes;
                    // Browser scraping becomes a candidate as well when the debug property, or
                    // failing that the lab setting, equals "1".
                    boolean browserDj = Checks.areEqual(EngineSettings.getDebugProperty("dj_navegador", AppSettings.getString("lab.dj_navegador", "")), "1");
                    IntRange range = ArrayUtils.indices(streamRacer.sources);
                    ArrayList candidates = new ArrayList();
                    Iterator iterator = range.iterator();
                    while (true) {
                        IntIterator intIterator = (IntIterator) iterator;
                        if (!intIterator.hasNext()) {
                            break;
                        }
                        Object element = intIterator.next();
                        int sourceIndex = ((Number) element).intValue();
                        // The source currently playing is never probed again.
                        if (sourceIndex != streamRacer.currentIndex) {
                            String strategy = ((ItemModel) streamRacer.sources.get(sourceIndex)).mode;
                            strategy.getClass();
                            if (EngineSettings.parseProbeModes().contains(strategy) || (browserDj && strategy.equals("raspar-navegador"))) {
                                candidates.add(element);
                            }
                        }
                    }
                    ArrayList missing = new ArrayList();
                    int size = candidates.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        Object element = candidates.get(i2);
                        int sourceIndex = ((Number) element).intValue();
                        // A source counts as missing when its key has not been tried and no cached
                        // result exists for it.
                        if (!streamRacer.triedKeys.contains(StreamRacer.sourceKey((ItemModel) streamRacer.sources.get(sourceIndex))) && streamRacer.getCachedResult((ItemModel) streamRacer.sources.get(sourceIndex)) == null) {
                            missing.add(element);
                        }
                    }
                    List chosen;
                    // With warm-up on, every candidate is probed, in reverse order when there are
                    // several; otherwise only the missing ones are.
                    if (RecipeResolver.isWarmUpEnabled()) {
                        if (candidates.size() <= 1) {
                            chosen = ListUtils.toList(candidates);
                        } else {
                            chosen = ListUtils.toMutableList(candidates);
                            Collections.reverse(chosen);
                        }
                    } else {
                        chosen = missing;
                    }
                    if (chosen.isEmpty()) {
                        return;
                    }
                    streamRacer.pendingFlag = true;
                    // With warm-up, four candidates of which one is missing log "1 … y 3 saludos".
                    // Without warm-up, chosen is the missing list itself, so the second number is
                    // 0.
                    streamRacer.logLine("DJ: " + missing.size() + " direcciones que faltan y " + (chosen.size() - missing.size()) + " saludos");
                    // The epoch i is passed on so the probing coroutine can tell its results
                    // belong to this round.
                    kotlinx.coroutines.BuildersKt.launch(streamRacer.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new ProbeAllRoutes(chosen, i, streamRacer).run((kotlin.coroutines.Continuation) cont));
                    return;
                }
                return;
            default:
                int i3 = this.index;
                StreamRacer streamRacer2 = this.channel;
                // The default mode asks the racer to stop only if it is still on the same epoch
                // and finished.
                if (i3 == streamRacer2.epoch && streamRacer2.finished) {
                    streamRacer2.stopRequested = true;
                }
                return;
        }
    }
}
