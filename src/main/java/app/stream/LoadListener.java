/*
 * Coil listener for a match row's league logo. On an error that
 * GenericShieldTransformation.isExpectedError accepts, the key is added to trackedSet. If the row
 * still shows the same item, the logo is hidden and motorTask binds the fallback. Both variants do
 * the same thing, and a successful load does nothing here.
 */
package app.stream;

import android.view.View;

public final class LoadListener implements coil.request.ImageRequest.Listener {
    public final int variant;
    public final String key;
    public final MatchRowHolder holder;
    public final MenuEvent item;
    public final MotorTask motorTask;
    public final boolean flag;

    public LoadListener(String str, MatchRowHolder holder, MenuEvent item, MotorTask motorTask, boolean z, int i) {
        this.variant = i;
        this.key = str;
        this.holder = holder;
        this.item = item;
        this.motorTask = motorTask;
        this.flag = z;
    }

    private final void onRequestIgnored(coil.request.ImageRequest request, coil.request.SuccessResult result) {
    }

    private final void onResultIgnored(coil.request.ImageRequest request, coil.request.SuccessResult result) {
    }

    @Override
    public final void onError(coil.request.ImageRequest request, coil.request.ErrorResult error) {
        switch (this.variant) {
            case 0:
                if (GenericShieldTransformation.isExpectedError(error.getThrowable())) {
                    GenericShieldTransformation.trackedSet.add(this.key);
                }
                // Compares by reference, because a recycled row may already show another item. A
                // late failure for the old item must not change the new row.
                if (this.holder.item == this.item) {
                    // INVISIBLE keeps the logo's space, so the row layout does not shift when the
                    // fallback is bound.
                    this.holder.leagueLogo.setVisibility(View.INVISIBLE);
                    this.motorTask.bindFallback(this.holder, this.item, this.flag);
                    return;
                }
                return;
            default:
                if (GenericShieldTransformation.isExpectedError(error.getThrowable())) {
                    GenericShieldTransformation.trackedSet.add(this.key);
                }
                if (this.holder.item == this.item) {
                    this.holder.leagueLogo.setVisibility(View.INVISIBLE);
                    this.motorTask.bindFallback(this.holder, this.item, this.flag);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onSuccess(coil.request.ImageRequest request, coil.request.SuccessResult result) {
        int variant = this.variant;
    }
}
