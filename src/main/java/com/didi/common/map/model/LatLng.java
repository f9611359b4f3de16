/*
 * An immutable latitude/longitude pair with a mutable altitude, which can be parcelled or
 * serialized. equals and hashCode use latitude and longitude only, so points that differ just in
 * altitude are equal. The parcel carries all three values.
 */
package com.didi.common.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A point on the map, in degrees. Two points are equal when both coordinates are.
 */
public final class LatLng implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public final double latitude;
	public final double longitude;
	public double altitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public LatLng(double latitude, double longitude, double altitude) {
		this(latitude, longitude);
		this.altitude = altitude;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) o;
		// Double.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0. This matches the
		// bit-based hashCode below.
		return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
		// Folds the 64-bit mix into an int the same way Double.hashCode folds its bits.
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(altitude);
	}

	public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
		@Override
		public LatLng createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the three reads come back in the order
			// writeToParcel wrote them. Both sides must change together.
			return new LatLng(in.readDouble(), in.readDouble(), in.readDouble());
		}

		@Override
		public LatLng[] newArray(int size) {
			return new LatLng[size];
		}
	};
}
