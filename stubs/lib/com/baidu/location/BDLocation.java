/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is served by no registry): one fix
 * in bd09ll degrees.
 */
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final float mDirection;

	public BDLocation(double latitude, double longitude, float radius, float direction) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mDirection = direction;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return mRadius;
	}

	/** Heading in degrees; the SDK spells it this way. */
	public float getDerect() {
		return mDirection;
	}
}
