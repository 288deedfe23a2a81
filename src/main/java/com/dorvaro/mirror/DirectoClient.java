package com.dorvaro.mirror;

import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.stream.CredentialManager;

/**
 * State of the direct (server-side) playback servers: the server numbers the server vetoed and
 * the preferred order of server serial numbers, both filled as server answers arrive.
 */
public final class DirectoClient {
    public static final DirectoClient INSTANCE = new DirectoClient();
    /** Server numbers that must not be used; their entries sort last. */
    public static final Set<Integer> vetoCodes = new CopyOnWriteArraySet<>();
    /** Preferred order of server serial numbers; unknown servers sort first. */
    public static final List<Integer> serialNumbers = new CopyOnWriteArrayList<>();

    private DirectoClient() {
    }

    /** Registers this device, which gives it the credential that direct playback needs. */
    public static void registerDevice(Context context) {
        CredentialManager.refreshCredential(context);
    }

    /** The preferred server order known so far. */
    public static List<Integer> fetchServers(Context context) {
        return serialNumbers;
    }

    /*
     * ConfigProvider's default branch (a mode that no caller builds) would run these three to
     * recover a key that the code keeps hidden; they refuse.
     */
    public static byte[] decodeBase64(String text) {
        throw new UnsupportedOperationException("hidden key: not decoded");
    }

    public static byte[] hexToBytes(String hex) {
        throw new UnsupportedOperationException("hidden key: not decoded");
    }

    public static byte[] desEdeCrypt(int mode, byte[] key, byte[] data) {
        throw new UnsupportedOperationException("hidden key: not decoded");
    }
}
