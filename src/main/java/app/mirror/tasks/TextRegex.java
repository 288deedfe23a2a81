/*
 * Wraps one compiled java.util.regex Pattern and offers finding, whole-input matching, replacing
 * and splitting over it. Finds return Kotlin MatchResult objects built by CatalogUtils.matchFrom;
 * replaceBy walks them with next(), and findAll$default turns them into a lazy sequence seeded by
 * DispatchTask case 0.
 */
package app.mirror.tasks;

import app.catalog.util.CatalogUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextRegex implements Serializable {

    /**
     * Each operation makes a fresh Matcher, so calls share no matcher state.
     */
    public final Pattern pattern;

    public TextRegex(String pattern, int flags) {
        // Always case-insensitive with Unicode case folding (flags 66).
        Pattern regex = Pattern.compile(pattern, 66);
        this.pattern = regex;
    }

    public TextRegex(String pattern) {
        Pattern regex = Pattern.compile(pattern);
        this.pattern = regex;
    }

    public static Sequence findAll$default(TextRegex r, String str) {
        if (str.length() >= 0) {
            DispatchTask snap = new DispatchTask(r, 0, str);
            // Lazy: nothing is matched until the sequence is iterated.
            return SequencesKt.<MatchResult>generateSequence((kotlin.jvm.functions.Function0) snap, (Function1) NextMatchFunction.NEXT);
        }
        throw new IndexOutOfBoundsException("Start index out of bounds: 0, input length: " + str.length());
    }

    public final boolean containsIn(CharSequence input) {
        Matcher matcher = this.pattern.matcher(input);
        // True when any substring matches; "ab" on "xaby" gives true here but false in
        // matchesEntire.
        return matcher.find();
    }

    public final MatchResult findFirst(CharSequence input) {
        Matcher matcher = this.pattern.matcher(input);
        return CatalogUtils.matchFrom(matcher, 0, input);
    }

    public final boolean matchesEntire(CharSequence input) {
        Matcher matcher = this.pattern.matcher(input);
        return matcher.matches();
    }

    public final String replaceWith(CharSequence input, String replacement) {
        Matcher nm = this.pattern.matcher(input);
        // The replacement uses Matcher syntax, so $ and backslash in it are treated specially.
        String replaceAll = nm.replaceAll(replacement);
        return replaceAll;
    }

    public final String replaceBy(CharSequence input, Function1 transform) {
        MatchResult p = findFirst(input);
        if (p == null) {
            return input.toString();
        }
        int lastStart = 0;
        int length = input.length();
        StringBuilder sb = new StringBuilder(length);
        do {
            MatchResult match = p;
            // getRange().getLast() is inclusive, hence the +1 below for the next copy start.
            sb.append(input, lastStart, match.getRange().getFirst());
            sb.append((CharSequence) transform.invoke(p));
            int newNextIndex = p.getRange().getLast() + 1;
            lastStart = newNextIndex;
            p = p.next();
        } while (lastStart < length && p != null);
        if (lastStart < length) {
            // Appends the text after the last match, if any remains.
            sb.append(input, lastStart, length);
        }
        String string = sb.toString();
        return string;
    }

    public final List split(String input) {
        Matcher matcher = this.pattern.matcher(input);
        if (!matcher.find()) {
            // Without any match the whole input comes back as a one-element list.
            return CollectionsKt.listOf(input.toString());
        }
        ArrayList result = new ArrayList(10);
        int lastStart = 0;
        do {
            CharSequence subSequence = input.subSequence(lastStart, matcher.start());
            result.add(subSequence.toString());
            lastStart = matcher.end();
        } while (matcher.find());
        // Leading, middle and trailing empty pieces are kept: "," on "a,,b," yields "a", "", "b",
        // "".
        CharSequence subSequence2 = input.subSequence(lastStart, input.length());
        result.add(subSequence2.toString());
        return result;
    }

    @Override
    public final String toString() {
        String pattern = this.pattern.toString();
        return pattern;
    }
}
