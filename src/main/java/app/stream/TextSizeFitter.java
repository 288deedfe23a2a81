/*
 * Gives a group of TextViews one shared text size, no larger than maxTextSize, that is small
 * enough for each view's text to fit in its width minus horizontal padding. invoke measures every
 * text at maxTextSize, scales down for the worst overflow and applies the result to all views;
 * fitTextSizes is an alias for it.
 */
package app.stream;

import android.graphics.Paint;
import android.widget.TextView;

import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;

public final class TextSizeFitter implements kotlin.jvm.functions.Function0 {
    public final float maxTextSize;
    public final ArrayList textViews;

    public TextSizeFitter(float f, ArrayList arrayList) {
        this.maxTextSize = f;
        this.textViews = arrayList;
    }

    /** Applies the shared text size; DelayedCall runs it by this name. */
    public final void fitTextSizes() {
        invoke();
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = MainActivity.defaultFlag;
        ArrayList arrayList = this.textViews;
        float maxSize = this.maxTextSize;
        float fMin = maxSize;
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2 = 1 + i2) {
            TextView textView = (TextView) arrayList.get(i2);
            int paddingRight = (textView.getWidth() - textView.getPaddingLeft()) - textView.getPaddingRight();
            Paint paint = new Paint(textView.getPaint());
            paint.setTextSize(maxSize);
            float fMeasureText = paint.measureText(textView.getText().toString());
            // Views with no room yet are skipped, whether not laid out or with padding filling the
            // width. The factor 0.97 leaves a 3% margin. Example: 250 px of text at size 40 in a
            // 200 px space gives 200 × 40 / 250 × 0.97 = 31.04.
            if (paddingRight > 0 && fMeasureText > paddingRight) {
                fMin = Math.min(fMin, paddingRight * maxSize / fMeasureText * 0.97f);
            }
        }
        // Only the first view's width and size are checked, so an empty list throws
        // IndexOutOfBoundsException. Unit 0 below is TypedValue.COMPLEX_UNIT_PX, which matches
        // getTextSize.
        if (((TextView) arrayList.get(0)).getWidth() > 0 && fMin != ((TextView) arrayList.get(0)).getTextSize()) {
            int size2 = arrayList.size();
            for (int i3 = 0; i3 < size2; i3 = 1 + i3) {
                ((TextView) arrayList.get(i3)).setTextSize(0, fMin);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
