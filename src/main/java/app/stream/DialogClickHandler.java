package app.stream;

import android.content.DialogInterface;

import com.dorvaro.mirror.MainActivity;

import app.cine.suspend.SuspendTask;

/**
 * One listener for three actions, selected by which. 0 opens a confirmation dialog, 1 calls
 * host.B(), and any other value launches the SuspendTask.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final r1.b_2 host;
    public final int which;

    public DialogClickHandler(r1.b_2 host, int which) {
        this.which = which;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface p0, int p1) {
        switch (which) {
            case 0: {
                r1.b_2 h0 = host;
                MainActivity mainRef = (MainActivity) h0.o;
                g.f_2 builder = new g.f_2(mainRef);
                AppSettings handler = AppSettings.INSTANCE;
                g.f_2 titled = builder.setTitle(AppSettings.getString("perfil.union_separar_titulo", "\u00bfDesvincular este celular?"));

                String detail = AppSettings.getString("perfil.union_separar_texto", "Tu lista se queda en cada aparato, pero lo que hagas en uno ya no saldr\u00e1 en el otro.");
                titled.a.f = detail;

                // The confirm button reuses this class with which 2, so the unlink runs only after
                // confirmation. The cancel button has no listener and only dismisses.
                titled.b(AppSettings.getString("perfil.union_separar", "Desvincular"), new DialogClickHandler(h0, 2));
                titled.a(AppSettings.getString("comun.cancelar", "Cancelar"), null);
                titled.c();
                break;
            }
            case 1: {
                host.B();
                break;
            }
            default: {
                r1.b_2 h = host;
                w7.b0_2.p(androidx.lifecycle.j0_2.d((MainActivity) h.o), null, new SuspendTask(h, "", null, 10), 3);
                break;
            }
        }
    }
}
