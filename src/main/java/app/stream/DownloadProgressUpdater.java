/*
 * A Runnable that shows a download's progress on a bar and a label, using formatted settings
 * strings. With a known total it sets the bar in thousandths and shows the percent and the MB done
 * out of the total; otherwise it shows only the MB downloaded.
 */
package app.stream;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvaro.mirror.MainActivity;

import kotlin.Pair;

public final class DownloadProgressUpdater implements Runnable {
    public final ProgressBar bar;
    public final MainActivity activity;
    public final long downloaded;
    public final TextView label;
    public final long total;

    public DownloadProgressUpdater(long total, ProgressBar bar, long downloaded, TextView label, MainActivity activity) {
        this.total = total;
        this.bar = bar;
        this.downloaded = downloaded;
        this.label = label;
        this.activity = activity;
    }

    @Override
    public final void run() {
        long totalBytes = this.total;
        long doneBytes = this.downloaded;
        TextView textView = this.label;
        MainActivity mainActivity = this.activity;
        if (totalBytes > 0) {
            ProgressBar progressBar = this.bar;
            progressBar.setIndeterminate(false);
            // Progress is done/total in thousandths: 3 MB of 12 MB gives 250, and the label shows
            // 25 %; multiplying before dividing keeps the precision of integer division.
            progressBar.setProgress((int) (1000 * doneBytes / totalBytes));
            textView.setText(AppSettings.getFormatted("actualizar.progreso", "{porcentaje} %   ·   {bajado} de {total} MB", new Pair[]{new Pair("porcentaje", Long.valueOf((doneBytes * 100) / totalBytes)), new Pair("bajado", MainActivity.formatMegabytes(mainActivity, doneBytes)), new Pair("total", MainActivity.formatMegabytes(mainActivity, totalBytes))}));
            return;
        }
        // When the total is zero or negative the size is unknown, so only the downloaded amount is
        // shown and the bar is left as it was.
        textView.setText(AppSettings.getFormatted("actualizar.progreso_mb", "{bajado} MB", new Pair[]{new Pair("bajado", MainActivity.formatMegabytes(mainActivity, doneBytes))}));
    }
}
