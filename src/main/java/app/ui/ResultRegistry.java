/*
 * Maps string keys to random request codes and routes activity results back to registered
 * callbacks. register assigns or reuses a code and hands over any stored result for that key, and
 * onActivityResult looks the key up by code. A result that arrives when the key's callback is
 * missing or was not launched is kept as a raw PendingResult in pendingResultBundle until register
 * is called again.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import api.Launcher;

import base.Host;

import fragment.ResultSink;

import java.util.ArrayList;
import java.util.HashMap;

import random.RandomSource;
import random.Seed;

import result.CallbackEntry;
import result.PendingResult;

import util.HolderFactory;

public final class ResultRegistry {
    public final Bundle pendingResultBundle;
    public final transient HashMap callbacks = new HashMap();
    public final HashMap pendingResults = new HashMap();
    public ArrayList launchedKeys = new ArrayList();
    public final HashMap codeToKey = new HashMap();
    public final HashMap keyToCode = new HashMap();
    public final HashMap pendingKeys = new HashMap();

    public ResultRegistry(Host host) {
        this.pendingResultBundle = new Bundle();
    }

    public final boolean onActivityResult(int i, int i2, Intent intent) {
        // An unknown request code means the result is not handled here, and false lets other
        // handlers see it.
        String str = (String) this.codeToKey.get(Integer.valueOf(i));
        if (str == null) {
            return false;
        }
        CallbackEntry callbackEntry = (CallbackEntry) this.callbacks.get(str);
        if (callbackEntry != null) {
            ResultSink resultSink = callbackEntry.callback;
            // Direct delivery needs both a registered callback and a recorded launch; the key is
            // then dropped from launchedKeys so a repeat result is stored instead.
            if (this.launchedKeys.contains(str)) {
                resultSink.onResult(callbackEntry.contract.parseResult(i2, intent));
                this.launchedKeys.remove(str);
                return true;
            }
        }
        // Any earlier parsed result for the key is dropped, so only this raw result stays waiting.
        this.pendingResults.remove(str);
        PendingResult pendingResult = new PendingResult(i2, intent);
        this.pendingResultBundle.putParcelable(str, pendingResult);
        return true;
    }

    public final Launcher register(String str, HolderFactory holderFactory, ResultSink resultSink) {
        int nextInt;
        // A key that already has a code keeps it on re-registration, so results for an earlier
        // launch still match.
        if (((Integer) this.keyToCode.get(str)) == null) {
            Seed seed = RandomSource.seed;
            // Request codes are drawn from 65536 upward.
            do {
                // nextInt(2147418112) gives 0 to 2147418111, so codes fall between 65536 and
                // 2147483647 with no overflow; a code already taken is drawn again.
                nextInt = 65536 + RandomSource.source.random().nextInt(2147418112);
            } while (this.codeToKey.containsKey(Integer.valueOf(nextInt)));
            this.codeToKey.put(Integer.valueOf(nextInt), str);
            this.keyToCode.put(str, Integer.valueOf(nextInt));
        }
        // A later register for the same key replaces the earlier callback and contract.
        this.callbacks.put(str, new CallbackEntry(resultSink, holderFactory));
        HashMap hashMap = this.pendingResults;
        if (hashMap.containsKey(str)) {
            Object obj = hashMap.get(str);
            hashMap.remove(str);
            // A parsed result waiting in pendingResults is delivered first, then any raw result
            // saved in the bundle is parsed with the new contract and delivered.
            resultSink.onResult(obj);
        }
        Bundle bundle = this.pendingResultBundle;
        PendingResult pendingResult = (PendingResult) bundle.getParcelable(str);
        if (pendingResult != null) {
            bundle.remove(str);
            resultSink.onResult(holderFactory.parseResult(pendingResult.resultCode, pendingResult.data));
        }
        return new Launcher(this, str, holderFactory);
    }
}
