package com.zenrivio.generators.core.fakedata;

import java.time.Instant;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random instants within a range.
 */
public class RandomDateTimes {

    /**
     * A random instant from startInclusive up to endExclusive, to the second.
     */
    public static Instant between(Instant startInclusive, Instant endExclusive) {
	long seconds = ThreadLocalRandom.current().nextLong(startInclusive.getEpochSecond(), endExclusive.getEpochSecond());
	return Instant.ofEpochSecond(seconds);
    }
}
