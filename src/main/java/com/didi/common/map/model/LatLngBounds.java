/*
 * Represents an immutable latitude/longitude rectangle that may wrap across the 180° meridian. The
 * rectangle is made either directly from two corners, or by a `Builder` that widens it one point
 * at a time. Latitude simply takes the min and max of the points. Longitude grows toward whichever
 * side needs the shorter arc around the circle, measured by `contentAbove`/`contentBelow`, and
 * `including` applies the same rule to an existing instance.
 */
package com.didi.common.map.model;

import com.didi.hotpatch.Hack;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Description 坐标范围
 */
public final class LatLngBounds {
	/**
	 * When `southwest.longitude` is greater than `northeast.longitude`, the span wraps past 180°.
	 */
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Returns a builder for [@link LatLngBounds].
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Constructs the smallest bounds containing both these bounds and the given point.
	 */
	public LatLngBounds including(LatLng point) {
		double horizontal, vertical;

		horizontal = southwest.longitude;
		vertical = northeast.longitude;
		// A longitude already inside the span, wrapped or not, leaves both edges unchanged.
		if (!betweenLong(point.longitude)) {
			double a = contentAbove(horizontal, point.longitude);
			double b = contentBelow(vertical, point.longitude);
			// Example: with edges 10..30 and a point at 40, a = 330 and b = 10, so the east edge
			// moves to 40. On a tie the east edge moves.
			if (a < b) {
				horizontal = point.longitude;
			} else {
				vertical = point.longitude;
			}
		}

		return new LatLngBounds(new LatLng(Math.min(southwest.latitude, point.latitude), horizontal),
			new LatLng(Math.max(northeast.latitude, point.latitude), vertical));
	}

	/**
	 * Builder used to construct a [@link LatLngBounds].
	 */
	public static final class Builder {
		private double minLatitude, maxLatitude;
		private double westLongitude, eastLongitude;

		public Builder() {
			// The infinities let the first point's latitude win both min and max. A NaN west
			// longitude marks that no point has been added yet; `build()` before any `include`
			// yields infinite latitudes and NaN longitudes.
			minLatitude = Double.POSITIVE_INFINITY;
			maxLatitude = Double.NEGATIVE_INFINITY;
			westLongitude = Double.NaN;
			eastLongitude = Double.NaN;
			if (Boolean.FALSE) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {
				}
			}
		}

		/**
		 * Extends the bounds to include the given point.
		 */
		public Builder include(LatLng point) {
			this.minLatitude = Math.min(this.minLatitude, point.latitude);
			this.maxLatitude = Math.max(this.maxLatitude, point.latitude);
			double longitude = point.longitude;
			if (Double.isNaN(this.westLongitude)) {
				this.westLongitude = longitude;
				this.eastLongitude = longitude;
			} else if (!content(longitude)) {
				double a = contentAbove(this.westLongitude, longitude);
				double b = contentBelow(this.eastLongitude, longitude);
				if (a < b) {
					this.westLongitude = longitude;
				} else {
					this.eastLongitude = longitude;
				}
			}
			return this;

		}

		public Builder include(List<LatLng> points) {
			// A null list is ignored and leaves the builder unchanged.
			if (points != null) {
				for (LatLng point : points) {
					include(point);
				}
			}
			return this;
		}

		private boolean content(double longitude) {
			if (this.westLongitude <= this.eastLongitude) {
				return this.westLongitude <= longitude && longitude <= this.eastLongitude;
			} else {
				// crosses 180*
				return this.westLongitude <= longitude || longitude <= this.eastLongitude;
			}
		}
		/**
		 * Creates the [@link LatLngBounds] with the corners given to the builder.
		 */
		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(minLatitude, westLongitude), new LatLng(maxLatitude, eastLongitude));
		}
	}

	/**
	 * Returns how far west one must go from `west` to reach `east`, in 0..360 degrees. Example:
	 * (10 − 40 + 360) mod 360 = 330. The work is done in BigDecimal built from `Double.toString`,
	 * so the decimal digits subtract exactly. The remainder keeps the dividend's sign, so it is
	 * non-negative only while the sum is, as it is for inputs in −180..180.
	 */
	private static double contentAbove(double west, double east) {
		BigDecimal b1 = new BigDecimal(Double.toString(west));
		BigDecimal b2 = new BigDecimal(Double.toString(east));
		BigDecimal b3 = new BigDecimal(Double.toString(360));
		BigDecimal sum = b1.subtract(b2).add(b3).divideAndRemainder(b3)[1];
		return sum.doubleValue();
	}

	/**
	 * Returns the eastward distance from `west` to `east`, the mirror of `contentAbove`. Example:
	 * (40 − 30 + 360) mod 360 = 10.
	 */
	private static double contentBelow(double west, double east) {
		BigDecimal b1 = new BigDecimal(Double.toString(west));
		BigDecimal b2 = new BigDecimal(Double.toString(east));
		BigDecimal b3 = new BigDecimal(Double.toString(360));
		BigDecimal sum = b2.subtract(b1).add(b3).divideAndRemainder(b3)[1];
		return sum.doubleValue();
	}

	/**
	 * Returns {@code true} if the bounds contains the given {@code point}.
	 */
	public boolean contains(LatLng point) {
		return betweenLat(point.latitude) && betweenLong(point.longitude);
	}

	private boolean betweenLat(double lat) {
		return this.southwest.latitude <= lat && lat <= this.northeast.latitude;
	}

	/**
	 * Example with a wrapped span from southwest 170 to northeast −170: 175 and −175 are inside, 0
	 * is not.
	 */
	private boolean betweenLong(double lng) {
		if (this.southwest.longitude <= this.northeast.longitude) {
			return this.southwest.longitude <= lng && lng <= this.northeast.longitude;
		} else {
			// crosses 180*
			return this.southwest.longitude <= lng || lng <= this.northeast.longitude;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LatLngBounds)) {
			return false;
		}

		LatLngBounds other = (LatLngBounds) o;
		return this.southwest.equals(other.southwest) && this.northeast.equals(other.northeast);
	}

	public LatLng getCenter() {
		double latitude = (southwest.latitude + northeast.latitude) / 2.0;
		double longitude;
		double w = northeast.longitude;
		double e = southwest.longitude;
		// `w` holds the northeast longitude and `e` the southwest one. For a wrapped span, 360 is
		// added before averaging. Example: 160 and −170 give (−170 + 360 + 160) / 2 = 175. The
		// result can exceed 180 and is returned as is.
		if (e <= w) {
			longitude = (w + e) / 2;
		} else {
			longitude = (w + 360 + e) / 2;
		}
		return new LatLng(latitude, longitude);
	}


}
