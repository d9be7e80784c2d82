package com.zenrivio.generators.core.fakedata;

import java.time.LocalTime;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random times of day within a range.
 */
public class RandomTimes {

    /**
     * A random time from startTime up to endTime, to the second.
     */
    public static LocalTime between(LocalTime startTime, LocalTime endTime) {
	int seconds = ThreadLocalRandom.current().nextInt(startTime.toSecondOfDay(), endTime.toSecondOfDay());
	return LocalTime.ofSecondOfDay(seconds);
    }
}
