package com.seltenix.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's (native) side, standing in for the C++ game: every native callback and custom
 * event that reaches it is printed and kept, as "Name(arg, arg)".
 */
public final class Game {
    /**
     * Shared by every test in the process, so tests call clear before the calls they check.
     */
    private static final List<String> received = new ArrayList<>();

    private Game() {
    }

    static synchronized void receive(String name, Object... args) {
        // For example, receive("OnLoginFailedCallBack", 0, "x", -1) records
        // "OnLoginFailedCallBack(0, x, -1)". Strings are not quoted, and no arguments gives
        // "Name()".
        String call = name + Arrays.deepToString(args).replaceFirst("^\\[", "(").replaceFirst("]$", ")");
        System.out.println("game <- " + call);
        received.add(call);
    }

    /** Every call the game received so far, in order. */
    public static synchronized List<String> received() {
        // Returns a copy, so callers can iterate it while new calls arrive.
        return new ArrayList<>(received);
    }

    /** The calls received whose name is {@code name}. */
    public static synchronized List<String> received(String name) {
        List<String> calls = new ArrayList<>();
        for (String call : received) {
            // The "(" is required so that one name does not also match longer names that begin
            // with it.
            if (call.startsWith(name + "(")) {
                calls.add(call);
            }
        }
        return calls;
    }

    public static synchronized void clear() {
        received.clear();
    }
}
