/*
 * Tests FieldValidator.validate on single values. With no requirements any value passes, including
 * null, and each named requirement (required, email, country, postalcode) adds its own check.
 * Postalcode takes its pattern from the country entry of the other fields.
 */
package com.belmetix.mobile.webview.resources;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FieldValidatorTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Validates under the fixed field name "field", with the requirements passed as a varargs
	 * array and the other fields given as a map.
	 */
	private boolean valid(String value, Map<String, String> fields, String... requirements) {
		return FieldValidator.validate("field", value, requirements, fields, context);
	}

	private boolean postalCode(String country, String code) {
		return valid(code, Collections.singletonMap("country", country), "postalcode");
	}

	@Test
	public void requiredEmailAndCountry() {
		assertTrue(valid(null, null));
		assertFalse(valid(null, null, "required"));
		assertFalse(valid("  ", null, "required"));
		// A value with spaces around it still passes required and email, while text made only of
		// spaces fails required.
		assertTrue(valid(" user@example.com ", null, "required", "email"));
		assertFalse(valid("user@example", null, "required", "email"));
		assertTrue(valid("GB", null, "country"));
		assertFalse(valid("XX", null, "country"));
	}

	@Test
	public void postalCodeFollowsTheCountryField() {
		assertTrue(postalCode("US", "12345"));
		assertTrue(postalCode("US", "12345-6789"));
		// A US code passes with five digits, optionally followed by a dash and four more digits;
		// four digits fail.
		assertFalse(postalCode("US", "1234"));
		assertTrue(postalCode("GB", "SW1A 1AA"));
		assertFalse(postalCode("GB", "12345"));
		assertTrue(postalCode("CA", "K1A 0B6"));
		assertFalse(postalCode("CA", "12345"));
		// without a country value the code is checked as a US one
		assertFalse(valid("SW1A 1AA", Collections.<String, String>emptyMap(), "postalcode"));
	}
}
