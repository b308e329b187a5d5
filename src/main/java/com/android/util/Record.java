/*
 * Converts a position t within a span ac into a level from 2 to 10, grading the span's first and
 * last quarters.
 */
package com.android.util;

public class Record {
	/**
	 * Example with ac = 400, so a = 100 and b = 300: t = 5 gives 10 and t = 95 gives 2. For t =
	 * 390, t - b = 90 is not above 90 but is above 80, giving 9. Any t from a up to b + a/10, such
	 * as 200, reaches the final else and returns 10.
	 */
	public int getDegrees(float t, float ac) {
		int degrees = 2;
		float a = (float) (ac / 4.0);
		float b = (float) (3 * ac / 4.0);

		if (t < a / 10) {

			degrees = 10;
		}

		else if (t < a / 5) {

			degrees = 9;
		}

		else if (t < 3 * a / 10) {

			degrees = 8;
		}

		else if (t < 2 * a / 5) {

			degrees = 7;
		}

		else if (t < 5 * a / 10) {

			degrees = 6;
		}

		else if (t < 3 * a / 5) {

			degrees = 5;
		} else if (t < 7 * a / 10) {

			degrees = 4;
		}

		else if (t < 4 * a / 5) {
			degrees = 3;

		} else if (t < 9 * a / 10) {
			degrees = 2;

		} else if (t < a) {
			degrees = 2;

		} else if ((t - b) > 9 * a / 10) {

			degrees = 10;
		} else if ((t - b) > 4 * a / 5) {

			degrees = 9;
		} else if ((t - b) > 7 * a / 10) {

			degrees = 8;
		} else if ((t - b) > 3 * a / 5) {

			degrees = 7;
		} else if ((t - b) > 5 * a / 10) {

			degrees = 6;
		} else if ((t - b) > 2 * a / 5) {

			degrees = 5;
		} else if ((t - b) > 3 * a / 10) {

			degrees = 4;
		}

		else if ((t - b) > a / 5) {
			degrees = 3;

		} else if ((t - b) > a / 10) {
			degrees = 2;

		} else {
			degrees = 10;
		}
		return degrees;
	}

}
