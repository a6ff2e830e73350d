package com.norlavo.board.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Limits how often each player may act: a token bucket per player that refills
 * at a steady rate and allows bursts up to its size.
 */
final class RateLimiter {
    /**
     * Minimum time between two notices to the same player.
     */
    private static final long NOTICE_INTERVAL_NANOS = TimeUnit.SECONDS.toNanos(5);

    private final double perSecond;
    private final double burst;
    /**
     * Concurrent map plus synchronized bucket methods, so different threads may call for the same
     * player.
     */
    private final Map<UUID, Bucket> buckets = new ConcurrentHashMap<>();

    RateLimiter(double perSecond, double burst) {
        this.perSecond = perSecond;
        this.burst = burst;
    }

    boolean tryAcquire(UUID player, long nowNanos) {
        // A player seen for the first time starts with a full bucket.
        return buckets.computeIfAbsent(player, k -> new Bucket(burst, nowNanos)).tryAcquire(nowNanos);
    }

    /**
     * Whether exceeding the limit may be reported — at most once per five
     * seconds per player. Answers false for a player without a bucket.
     */
    boolean shouldNotify(UUID player, long nowNanos) {
        Bucket b = buckets.get(player);
        return b != null && b.shouldNotify(nowNanos);
    }

    void forget(UUID player) {
        // The next tryAcquire starts this player with a full bucket again.
        buckets.remove(player);
    }

    private final class Bucket {
        private double tokens;
        private long last;
        private long lastNotice;
        private boolean noticed;

        Bucket(double tokens, long now) {
            this.tokens = tokens;
            this.last = now;
        }

        synchronized boolean tryAcquire(long now) {
            // A time earlier than the last one adds nothing instead of draining
            // the bucket.
            long elapsed = Math.max(0, now - last);
            last = now;
            // With 2 per second and a burst of 5, 1.5 s adds 3 tokens, capped at 5.
            tokens = Math.min(burst, tokens + elapsed * perSecond / 1_000_000_000.0);
            if (tokens < 1) {
                return false;
            }
            tokens -= 1;
            return true;
        }

        synchronized boolean shouldNotify(long now) {
            // The first notice is always allowed.
            if (noticed && now - lastNotice < NOTICE_INTERVAL_NANOS) {
                return false;
            }
            noticed = true;
            lastNotice = now;
            return true;
        }
    }
}
