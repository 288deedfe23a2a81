package app.stream;

import android.content.Context;
import android.util.Log;

import java.util.Collections;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Avisa al servidor de que terminó un corte ("/pausa"); payload lleva el JSON con la pausa y si se
 * vio completo. Va por [EventBatcher] cuando los lotes están activos y, si no, directo.
 */
public final class PausePingTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String payload;
    public final String tag;

    public PausePingTask(Context context, Continuation continuation, String payload, String tag) {
        super(2, continuation);
        this.context = context;
        this.payload = payload;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PausePingTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PausePingTask(this.context, completion, this.payload, this.tag);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (EventBatcher.isBatchingEnabled()) {
            EventBatcher.INSTANCE.enqueue("/pausa", Collections.singletonMap("d", this.payload), false, "");
            return Unit.INSTANCE;
        }
        try {
            String base = DomainRouter.resolveBaseUrl(this.context);
            RemoteApi.fetchUrl(base + "/pausa?d=" + RemoteApi.urlEncode(this.payload), 15000);
        } catch (Exception e) {
            // A lost ping only costs one statistic.
            Log.d("Cortes", "ping de pausa " + this.tag + " sin enviar: " + e);
        }
        return Unit.INSTANCE;
    }
}
