package com.dorvaro.mirror;

import java.security.SecureRandom;

import app.util.CallbackDispatcher;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

/** Tokens of random lowercase letters. */
public final class TokenGenerator {
    private TokenGenerator() {
    }

    /**
     * length letters drawn from random; each random byte becomes one letter through
     * CallbackDispatcher kind 9.
     */
    public static String generate(SecureRandom random, int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return CollectionsKt.joinToString(RangesKt.until(0, length), "", "", "", -1, "...", new CallbackDispatcher(9, bytes));
    }
}
