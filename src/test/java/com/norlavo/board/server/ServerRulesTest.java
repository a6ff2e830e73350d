package com.norlavo.board.server;

import static org.junit.Assert.*;

import java.util.UUID;

import org.junit.Test;

/** The rate limiter's bucket and notices, and the cleaning of free text. */
public class ServerRulesTest {
    private static final long S = 1_000_000_000L;
    private static final UUID P = new UUID(0, 1), Q = new UUID(0, 2);

    private static int take(RateLimiter l, UUID p, long now, int tries) {
        int ok = 0;
        for (int i = 0; i < tries; i++) if (l.tryAcquire(p, now)) ok++;
        return ok;
    }

    @Test
    public void bucketBurstRefillAndTimeGoingBack() {
        RateLimiter l = new RateLimiter(2, 5);
        assertEquals(5, take(l, P, 10 * S, 8));
        assertEquals(5, take(l, Q, 10 * S, 8)); // buckets are per player
        // 1.5 s at 2 per second gives 3 tokens.
        assertEquals(3, take(l, P, 10 * S + 3 * S / 2, 5));
        // A long pause refills only up to the burst.
        assertEquals(5, take(l, P, 100 * S, 10));
        // An earlier time neither drains the bucket nor adds to it.
        assertEquals(4, take(l, Q, 200 * S, 4));
        assertEquals(1, take(l, Q, 150 * S, 3));
    }

    @Test
    public void noticeAtMostOncePerFiveSeconds() {
        RateLimiter l = new RateLimiter(1, 1);
        assertFalse(l.shouldNotify(P, 0)); // no bucket yet
        l.tryAcquire(P, 0);
        assertTrue(l.shouldNotify(P, 0));
        assertFalse(l.shouldNotify(P, 5 * S - 1));
        assertTrue(l.shouldNotify(P, 5 * S));
        assertFalse(l.shouldNotify(P, 9 * S));
        assertFalse(l.shouldNotify(P, S)); // time going back gives no extra notice
        l.tryAcquire(Q, 6 * S);
        assertTrue(l.shouldNotify(Q, 6 * S));
    }

    @Test
    public void cleanStripsCodesControlsAndTrimsBeforeCut() {
        assertEquals("Red text", BoardService.clean("\u00A7cRed \u00A7ltext\u00A7r", 80));
        assertEquals("abc", BoardService.clean("abc\u00A7", 80));
        assertEquals("ab", BoardService.clean("a\u0000\u0007b\n\t\u0085", 80));
        assertEquals("hello", BoardService.clean("   hello world", 5));
    }
}
