/*
 * Measures elapsed milliseconds since construction or the last lap; lap also restarts timing from
 * now.
 */
package com.ixrarel.mobile.android.util;

public class StopWatch
{

	private long	startTime	= System.currentTimeMillis();

	public long elapsedTime()
	{

		return System.currentTimeMillis() - startTime;

	}

	public long lap()
	{
		long start = startTime;
		startTime = System.currentTimeMillis();
		return startTime - start;
	}

}
