package app.stream;

import app.catalog.util.CatalogUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Follows an in-app link tapped inside an overlay page. Kind 1 closes the overlay and then opens
 * the link's destination from the overlay's activity.
 */
public final class LinkActionTask implements Function0 {
    public final CatalogUtils action;
    public final OverlayController controller;
    public final int kind;

    public LinkActionTask(CatalogUtils action, OverlayController controller, int kind) {
        this.action = action;
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
            default:
                this.controller.dismiss();
                DeepLinkRouter.handle(this.controller.activity, this.action);
                return Unit.INSTANCE;
        }
    }
}
