/*
 * Immutable value holding one day's menu: its date, events, probe and region lists, an optional
 * box channel, an optional limit and mode set, and the capture time. withEvents produces a copy
 * that differs only in events. equals and hashCode cover all nine fields, so two days that are
 * equal also have equal hashes.
 */
package app.stream;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MenuDay {
    public final String date;
    public final List events;
    public final long capturedEpoch;
    public final List probes;
    public final List regions;
    /**
     * May be null. equals compares it with Intrinsics.areEqual and hashCode maps null to 0.
     */
    public final Channel boxChannel;
    /**
     * Nullable, and handled the same null-tolerant way in equals and hashCode.
     */
    public final Integer maxFinalMinutes;
    public final boolean serverBox;
    /**
     * Nullable. hashCode uses its value field rather than the object's own hash.
     */
    public final LiveModeKey modes;

    public MenuDay(String date, List events, long capturedEpoch, List probes, List regions, Channel boxChannel,
            Integer maxFinalMinutes, boolean serverBox, LiveModeKey modes) {
        this.date = date;
        this.events = events;
        this.capturedEpoch = capturedEpoch;
        this.probes = probes;
        this.regions = regions;
        this.boxChannel = boxChannel;
        this.maxFinalMinutes = maxFinalMinutes;
        this.serverBox = serverBox;
        this.modes = modes;
    }

    /**
     * Every field except events is copied by reference, so the returned day shares its probes and
     * regions lists with day.
     */
    public static MenuDay withEvents(MenuDay day, List events) {
        String date = day.date;
        long epoch = day.capturedEpoch;
        List probes = day.probes;
        List regions = day.regions;
        Channel box = day.boxChannel;
        Integer maxMin = day.maxFinalMinutes;
        boolean serverBox = day.serverBox;
        LiveModeKey modes = day.modes;

        return new MenuDay(date, events, epoch, probes, regions, box, maxMin, serverBox, modes);

    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MenuDay) {
                MenuDay other = (MenuDay) obj;
                // date, events, probes and regions are compared with equals directly, so they must
                // be non-null. The nullable fields go through Intrinsics.areEqual.
                if (this.date.equals(other.date) && this.events.equals(other.events) && this.capturedEpoch == other.capturedEpoch && this.probes.equals(other.probes) && this.regions.equals(other.regions) && Intrinsics.areEqual(this.boxChannel, other.boxChannel) && Intrinsics.areEqual(this.maxFinalMinutes, other.maxFinalMinutes) && this.serverBox == other.serverBox) {
                    if (Intrinsics.areEqual(this.modes, other.modes)) {
                        return true;
                    }

                }

            }

            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i;
        // Uses the usual 31-multiplier scheme: each field's hash is added to the running total,
        // which is then multiplied by 31, so field order changes the result.
        int iHashCode = this.date.hashCode() * 31;
        int iHashCode2 = (this.events.hashCode() + iHashCode) * 31;
        int iHashCode3 = Long.hashCode(this.capturedEpoch);
        int i2 = (this.regions.hashCode() + ((this.probes.hashCode() + ((iHashCode2 + iHashCode3) * 31)) * 31)) * 31;

        Channel channel = this.boxChannel;
        if (channel == null) {
            i = 0;
        } else {
            i = channel.hashCode();
        }
        int i3 = (((i2 + i) * 31) + (this.maxFinalMinutes == null ? 0 : this.maxFinalMinutes.hashCode())) * 31;
        boolean z10 = this.serverBox;

        // serverBox is folded in through DelayFormatter.mixBoolean with the same multiplier.
        int i4 = DelayFormatter.mixBoolean(i3, 31, z10);
        return i4 + (this.modes == null ? 0 : this.modes.value.hashCode());
    }

    @Override
    public final String toString() {
        // The labels for several fields differ from the field names, so the output cannot be
        // parsed back by field name.
        return "MenuDay(date=" + this.date + ", events=" + this.events + ", capturedEpoch=" + this.capturedEpoch
                + ", sondas=" + this.probes + ", regiones=" + this.regions + ", cajaCanal=" + this.boxChannel
                + ", topeFinalMin=" + this.maxFinalMinutes + ", cajaDelServidor=" + this.serverBox + ", modos="
                + this.modes + ")";
    }
}
