package com.google.android.material.datepicker;

import com.dorvaro.mirror.CopiaActivity;
import com.dorvaro.mirror.MainActivity;
import app.stream.DomainRouter;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import app.stream.AdManager;
import app.stream.AdSource;
import app.stream.BottomSheetOverlay;
import app.stream.CarouselView;
import app.stream.Item;
import app.stream.LiveSeekController;
import app.stream.MainActions;
import app.stream.PlayerOverlay;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * The app's shared click listener; kind selects the action and target holds what it acts on.
 * 11 closes a PlayerOverlay, 12 opens the app's site from CopiaActivity, 15 dismisses a BottomSheetOverlay, 16 opens the ad shown by a
 * CarouselView (the arcade for a games slide), 17 jumps a LiveSeekController to live, 18 toggles the profile's developer-mode switch (the
 * switch takes no taps itself; its row does), 19 runs the exit task held in an ObjectRef.
 */
public final class o_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public o_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 11:
                ((PlayerOverlay) this.target).dismissOverlay();
                return;
            case 12: {
                // CopiaActivity: the official app is offered on the app's own site.
                CopiaActivity activity = (CopiaActivity) this.target;
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DomainRouter.resolveBaseUrl(activity))));
                } catch (Exception ignored) {
                }
                return;
            }
            case 15:
                ((BottomSheetOverlay) this.target).dismiss();
                return;
            case 16: {
                CarouselView carousel = (CarouselView) this.target;
                Item slot = carousel.slot;
                // The tap counts for the slide on screen (bindSlide's rotation; currentIndex is the
                // front image view); a slot without ads has nothing to open.
                List items = (List) carousel.items;
                AdSource ad = slot == null ? null : (AdSource) CollectionsKt.getOrNull(items, AdManager.currentRotation(slot.id, items.size()));
                if (ad == null) return;
                // Every tap is counted and sends the ad's tap addresses.
                AdManager.recordClick(slot, ad);
                if ("juegos".equals(ad.category) && carousel.getContext() instanceof MainActivity) {
                    // A games slide (the arcade banner) opens the arcade.
                    new MainActions((MainActivity) carousel.getContext(), 1).invoke(null);
                } else {
                    AdManager.openLink(carousel.getContext(), ad.link);
                }
                return;
            }
            case 17:
                ((LiveSeekController) this.target).jumpToLive();
                return;
            case 18:
                ((android.widget.CompoundButton) this.target).toggle();
                return;
            default: {
                // The holder is filled with the exit task before the overlay is shown.
                Function0 exit = (Function0) ((Ref.ObjectRef) this.target).element;
                exit.invoke();
                return;
            }
        }
    }
}
