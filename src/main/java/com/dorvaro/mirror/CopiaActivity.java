/*
 * Builds, in code and without a layout file, a centered dark screen. It says this copy was
 * modified and cannot play anything, offers a button to download the official app and asks the
 * user to uninstall this copy afterwards. Every size is given in dp and converted to pixels
 * through the display density d.
 */
package com.dorvaro.mirror;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.datepicker.o_2;

import androidx.appcompat.app.AppCompatActivity;

/** Avisa que esta copia fue modificada y ofrece descargar la app oficial. */
public final class CopiaActivity extends AppCompatActivity {

    @Override public final void onCreate(Bundle i) {
        super.onCreate(i);
        // Multiplying by d turns dp into pixels, so 28 dp at density 2.0 gives 56 px of padding.
        final float d = getResources().getDisplayMetrics().density;
        LinearLayout raiz = new LinearLayout(this);
        raiz.setOrientation(LinearLayout.VERTICAL);
        raiz.setGravity(Gravity.CENTER);
        raiz.setBackgroundColor(0xFF0E0F13);
        int pad = (int) (28 * d);
        raiz.setPadding(pad, pad, pad, pad);

        TextView titulo = new TextView(this);
        titulo.setText("Esta copia no es original");
        titulo.setTextColor(0xFFECECEC);
        titulo.setTextSize(22);
        titulo.setGravity(Gravity.CENTER);
        titulo.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        raiz.addView(titulo);

        TextView cuerpo = new TextView(this);
        cuerpo.setText("Alguien que no somos nosotros la modificó, así que no puede reproducir nada.");
        cuerpo.setTextColor(0xFF9AA0A6);
        cuerpo.setTextSize(16);
        cuerpo.setGravity(Gravity.CENTER);
        cuerpo.setPadding(0, (int) (14 * d), 0, 0);
        raiz.addView(cuerpo);

        Button descargar = new Button(this);
        descargar.setText("Descargar la app oficial");
        // Keeps the button label in the case it was written in, instead of the button's default
        // upper case.
        descargar.setAllCaps(false);
        descargar.setTextSize(16);
        descargar.setOnClickListener(new o_2(12, this));
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bp.topMargin = (int) (22 * d);
        descargar.setLayoutParams(bp);
        raiz.addView(descargar);

        TextView desinstalar = new TextView(this);
        desinstalar.setText("Después, desinstala esta copia.");
        desinstalar.setTextColor(0xFF9AA0A6);
        desinstalar.setTextSize(14);
        desinstalar.setGravity(Gravity.CENTER);
        desinstalar.setPadding(0, (int) (16 * d), 0, 0);
        raiz.addView(desinstalar);

        // The finished tree becomes the content view only after all four children have been added.
        setContentView(raiz);
    }
}
