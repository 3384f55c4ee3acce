package com.belmetix.mobile.webview.resources;

import android.util.Log;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class RegistrationFieldOrder implements Comparator.
 * Gives sorting order in ascending order of registration fields.
 * Fields are sorted by order value first and if they are same then by display name.
 */
final class RegistrationFieldOrder implements Comparator {

	/**
	 * Compare fields first checking with order value and if orders are equal then  with the display name.
	 *
	 * @param field1 the first field
	 * @param field2 the second field
	 * @return negative if field1 comes before field2, 0 only for the same field, positive if field2 comes before field1.
	 */
	private static int compareFields(JSONObject field1, JSONObject field2) {
		int order = 0;
		try {
			// A missing order or display name throws JSONException, which leaves order at its
			// current value; ties are then broken below.
			order = field1.getInt("order") - field2.getInt("order");

			if ((order == 0) && (field1.getString("displayName") != null) &&
					(field2.getString("displayName") != null)) {
				// Ties on order fall back to a case-insensitive display name comparison.
				order = field1.getString("displayName").compareToIgnoreCase(field2
						.getString("displayName"));
			}
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Error sorting fields", e);
		}
		// Distinct fields never compare as equal, so none replaces another in a sorted map.
		if ((order == 0) && (field1 != field2)) {
			order = field1.toString().compareTo(field2.toString());
			if (order == 0) {
				order = System.identityHashCode(field1) < System.identityHashCode(field2) ? -1 : 1;
			}
		}

		return order;

	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public final int compare(Object obj1, Object obj2) {

		// Both arguments must be JSONObject; anything else throws ClassCastException.
		return compareFields((JSONObject) obj1, (JSONObject) obj2);
	}

}
