package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

/**
 * Computes a fling path along the velocity direction with quartic ease-out, clamped to the given
 * bounds.
 */
public class FlingScroller {
	private int currX;
	private int currY;
	private int finalX;
	private int finalY;
	private double currScale;
	private int startX;
	private int startY;
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;
	private double sinAngle;
	private double cosAngle;
	private int duration;
	private int distance;

	/**
	 * Construct a FlingScroller
	 */
	public FlingScroller() {
	}

	/**
	 * Get the duration
	 *
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * Get the current x coordinate.
	 *
	 * @return the current x coordinate
	 */
	public int getCurrX() {
		return currX;
	}

	/**
	 * Get the current y coordinate.
	 *
	 * @return the current y coordinate
	 */
	public int getCurrY() {
		return currY;
	}

	/**
	 * Begin a fling with an initial velocity.
	 *
	 * @param startX   the start x
	 * @param startY   the start y
	 * @param velocityX the initial velocity along the x axis
	 * @param velocityY the initial velocity along the y axis
	 * @param minX     the minimum x coordinate
	 * @param maxX     the maximum x coordinate
	 * @param minY     the minimum y coordinate
	 * @param maxY     the maximum y coordinate
	 */
	public void startFling(
			final int startX, final int startY,
			final int velocityX, final int velocityY,
			final int minX, final int maxX,
			final int minY, final int maxY) {
		this.startX = startX;
		this.startY = startY;
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;

		final double velocity = Math.hypot(velocityX, velocityY);
		sinAngle = velocityY / velocity;
		cosAngle = velocityX / velocity;

		// Duration is 50 times the cube root of the speed in ms. Distance is divided by 4 because
		// the ease-out's starting slope is 4, so the fling starts at the real speed. Example: 8000
		// px/s gives 1000 ms and 2000 px.
		duration = (int)Math.round(50.0 * Math.pow(Math.abs(velocity), 1.0 / 3.0));
		distance = (int)Math.round(velocity * duration / 4.0 / 1000.0);

		finalX = interpolateX(1.0f);
		finalY = interpolateY(1.0f);
	}

	/**
	 * Compute the fling.
	 *
	 * @param progress the progress
	 */
	public void computeFling(final float progress) {
		final float clampedProgress = Math.min(progress, 1.0f);
		// Quartic ease-out: the position moves fast at first and settles at the end.
		final float midProgress = 1.0f - (float)Math.pow(1.0f - clampedProgress, 4.0);

		currX = interpolateX(midProgress);
		currY = interpolateY(midProgress);
		currScale = interpolateScale(clampedProgress);
	}

	private int interpolateX(final float progress) {
		int x = (int)Math.round(startX + distance * progress * cosAngle);
		// A bound is applied only if the start is not already past it, so a start outside the
		// range is not snapped.
		if (cosAngle > 0.0f && (startX <= maxX)) {
			x = Math.min(x, maxX);
		} else if (cosAngle < 0.0f && (startX >= minX)) {
			x = Math.max(x, minX);
		}

		return x;
	}

	private int interpolateY(final float progress) {
		int y = (int)Math.round(startY + distance * progress * sinAngle);
		if (sinAngle > 0.0f && (startY <= maxY)) {
			y = Math.min(y, maxY);
		} else if (sinAngle < 0.0f && (startY >= minY)) {
			y = Math.max(y, minY);
		}

		return y;
	}

	/**
	 * Speed in px/s at the given progress. It starts at the fling speed and falls to 0 at the end.
	 */
	private double interpolateScale(final float progress) {
		final double tmp = 1.0f - progress;
		final double speed = distance * 4 * 1000 * Math.pow(tmp, 3.0) / duration;

		return speed;
	}
}
