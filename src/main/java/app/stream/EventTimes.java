/*
 * Works out when a menu event starts and what state it is in, reading its date and hour as Lima
 * local time. parseStartTime turns the date and hour text into a zoned time. eventStatus combines
 * that time with the event's own status, ended flag and timing marks to pick a MatchStatus and the
 * minutes left. activeSlot picks the first notice whose expiry is still ahead.
 */
package app.stream;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Iterator;
import java.util.List;

public abstract class EventTimes {
    public static final ZoneId limaZone = ZoneId.of("America/Lima");
    public static volatile ZoneId zoneOverride;

    public static ZonedDateTime parseStartTime(MenuEvent fixture, String fallbackDate) {
        ZonedDateTime zonedDateTime;
        // The event's own date wins and fallbackDate is used only when it is blank; either must be
        // ISO yyyy-MM-dd for LocalDate.parse.
        String dateString = !kotlin.text.StringsKt.isBlank(fixture.date) ? fixture.date : fallbackDate;
        try {
            LocalDate date = LocalDate.parse(dateString);
            // An hour of "20:30" gives 20:30, and "21" gives 21:00 because a missing or
            // non-numeric minute counts as 0; "x:10" returns null, and an out-of-range value such
            // as "25" throws in LocalTime.of and also yields null.
            List<String> hhmm = kotlin.text.StringsKt.split(fixture.hour, new String[]{":"}, false, 0);
            String hourText = (String) kotlin.collections.CollectionsKt.getOrNull(hhmm, 0);
            Integer minute = null;
            Integer parsedHour = hourText != null ? kotlin.text.StringsKt.toIntOrNull(hourText, 10) : null;
            if (parsedHour == null) {
                return null;
            }
            int hour = parsedHour.intValue();
            String minuteText = (String) kotlin.collections.CollectionsKt.getOrNull(hhmm, 1);
            if (minuteText != null) {
                minute = kotlin.text.StringsKt.toIntOrNull(minuteText, 10);
            }
            zonedDateTime = LocalDateTime.of(date, LocalTime.of(hour, minute != null ? minute.intValue() : 0)).atZone(limaZone);
        } catch (Exception e) {
            zonedDateTime = null;
        }
        return zonedDateTime;
    }

    public static kotlin.Pair eventStatus(MenuEvent menuEvent, String fallbackDate) {
        Long minutesLeft;
        MatchStatus state;
        ZonedDateTime startTime = parseStartTime(menuEvent, fallbackDate);
        if (startTime != null) {
            // Example: 61 seconds ahead becomes (61+59)/60 = 2 minutes, while 61 seconds past
            // stays -61/60 = -1 because division truncates toward zero.
            long seconds = Duration.between(ZonedDateTime.now(), startTime).getSeconds();
            // round up to whole minutes while the start is still ahead
            if (seconds > 0) {
                seconds += 59;
            }
            minutesLeft = Long.valueOf(seconds / 60);
        } else {
            // An unknown start counts as infinitely far away.
            minutesLeft = Long.MAX_VALUE;
        }
        PlaybackMarks playbackMarks = menuEvent.marks;
        // Timing marks, when present, decide the state on their own, compared in epoch seconds:
        // before nextMark UPCOMING, before nowMark SOON, before playedMark LIVE, otherwise
        // FINISHED; minutesLeft still comes from the start time.
        if (playbackMarks != null) {
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            if (currentTimeMillis < playbackMarks.nextMark) {
                state = MatchStatus.UPCOMING;
            } else if (currentTimeMillis < playbackMarks.nowMark) {
                state = MatchStatus.SOON;
            } else {
                state = currentTimeMillis < playbackMarks.playedMark ? MatchStatus.LIVE : MatchStatus.FINISHED;
            }
        } else if (startTime == null) {
            state = MatchStatus.UPCOMING;
            minutesLeft = Long.MAX_VALUE;
        } else {
            long minutes = minutesLeft.longValue();
            // status must be non-null here; an explicit "live" status or the ended flag outranks
            // the clock.
            if (menuEvent.status.equals("live")) {
                state = MatchStatus.LIVE;
            } else if (menuEvent.ended) {
                state = MatchStatus.FINISHED;
            } else if (minutes <= 0 && -minutes < 150) {
                state = MatchStatus.LIVE;
            } else if (1 > minutes || minutes >= 31) {
                state = minutes > 30 ? MatchStatus.UPCOMING : MatchStatus.FINISHED;
            } else {
                state = MatchStatus.SOON;
            }
        }
        return new kotlin.Pair(state, minutesLeft);
    }

    public static Notice2 activeSlot(MenuEvent menuEvent) {
        Notice2 slot;
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        // Scans touch in list order and returns the first slot not yet expired in epoch seconds,
        // or null when every slot has expired or the list is empty, so the order of touch decides
        // which of several open slots wins.
        Iterator<Notice2> iterator = menuEvent.touch.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                slot = null;
                break;
            }
            slot = iterator.next();
            if (currentTimeMillis < slot.expiresAt) {
                break;
            }
        }
        return slot;
    }
}
