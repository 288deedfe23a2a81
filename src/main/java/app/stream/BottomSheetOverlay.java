package app.stream;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;

/** Panel que desliza desde abajo sobre un velo a pantalla completa. */
public final class BottomSheetOverlay {
    public boolean dismissed;
    /** Velo que atenúa el fondo y recibe los toques fuera de la hoja. */
    public final View scrim;
    /** Coordinator a pantalla completa con el velo y la hoja. */
    public final CoordinatorLayout coordinator;
    public final BottomSheetBehavior behavior;
    public final c1.y_2 transition;

    public BottomSheetOverlay(MainActivity activity, LinearLayout sheet) {
        this.scrim = new View(activity);
        // 0x52 alpha is 82/255, about 32% black. The scrim still starts invisible at alpha 0.
        this.scrim.setBackgroundColor(0x52000000);
        this.scrim.setAlpha(0.0F);
        this.scrim.setOnClickListener(new com.google.android.material.datepicker.o_2(15, this));
        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(activity, null);
        // Added before the sheet, so the scrim sits below it and covers the whole coordinator.
        coordinatorLayout.addView(this.scrim, -1, -1);
        this.coordinator = coordinatorLayout;
        BottomSheetBehavior sheetBehavior = new BottomSheetBehavior<>();
        sheetBehavior.setHideable(true);
        sheetBehavior.setSkipCollapsed(true);
        sheetBehavior.setState(5);
        TaggedValue2 callback = new TaggedValue2(1, this);
        // addBottomSheetCallback keeps the same callback from being registered twice on the
        // behavior.
        sheetBehavior.addBottomSheetCallback(callback);
        this.behavior = sheetBehavior;
        this.transition = new c1.y_2(6, this, false);
        sheet.setClickable(true);
        androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams params = new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(-1, -2);
        params.setBehavior(this.behavior);
        this.coordinator.addView(sheet, params);
    }

    /** Cierra el panel una sola vez y lo quita de su contenedor. */
    public final void dismiss() {
        // The flag makes repeated calls no-ops, so the transition runs at most once.
        if (!dismissed) {
            dismissed = true;
            this.transition.remove();
            View container = coordinator;
            ViewParent parent = container.getParent();
            ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            // If the coordinator was never attached, nothing is removed, but the panel still
            // counts as dismissed.
            if (group != null) {
                group.removeView(container);
            }
        }
    }
}
