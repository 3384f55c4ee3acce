/*
 * Tests RegistrationFields, which is built from JSON whose registrationFields object maps field
 * names to settings such as order, displayName, fieldType and validations. The tests cover the
 * packaged defaults, sorting with ties or missing orders, a missing asset file, and how the postal
 * code and country fields are found.
 */
package com.belmetix.mobile.webview.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFieldsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void defaultFieldsGetARequiredCountryBesideThePostalCode() {
		// The default definitions hold a zip field and a country field, and each one is required
		// and has its own validation.
		RegistrationFields fields = RegistrationFields.loadDefault(context);
		assertEquals("zip", fields.getPostalCodeField());
		assertEquals("country", fields.getCountryField());
		assertArrayEquals(new String[] {"required", "postalcode"}, fields.getValidations("zip"));
		assertArrayEquals(new String[] {"required", "country"}, fields.getValidations("country"));
		// by order, then by display name: Country and Postal code share the postal code's order
		assertEquals("[email, country, zip]", new ArrayList<Object>(fields.getSortedFieldNames()).toString());
	}

	@Test
	public void fieldsThatTieOrLackAnOrderAreAllSorted() throws Exception {
		// Fields a and b tie on order 1 and display name, c and d have no order, and e has the
		// lowest order, so only e's place is fixed.
		RegistrationFields fields = new RegistrationFields("{\"registrationFields\": {"
				+ "\"a\": {\"order\": 1, \"displayName\": \"Name\"}, \"b\": {\"order\": 1, \"displayName\": \"Name\"},"
				+ " \"c\": {\"type\": \"text\"}, \"d\": {\"type\": \"text\"}, \"e\": {\"order\": 0, \"displayName\": \"First\"}}}");
		List<Object> names = new ArrayList<Object>(fields.getSortedFieldNames());
		assertEquals(5, names.size());
		assertEquals("e", names.get(0));
		// Tied and unordered fields must all be kept. For them only membership is checked, not
		// position.
		assertTrue(names.containsAll(Arrays.asList("a", "b", "c", "d")));
	}

	@Test
	public void missingFileGivesNoFields() {
		// A missing asset gives an empty set of fields and null lookups rather than an exception.
		RegistrationFields fields = RegistrationFields.loadFromAssets(context, "Missing.json");
		assertTrue(fields.getSortedFieldNames().isEmpty());
		assertNull(fields.getPostalCodeField());
		assertNull(fields.getCountryField());
	}

	@Test
	public void fieldsAreFoundByTypeThenValidationThenName() throws Exception {
		String postal = "\"p\": {\"fieldType\": \"postalcode\"}";
		assertEquals("p", new RegistrationFields("{\"registrationFields\": {" + postal + "}}").getPostalCodeField());
		// A fieldType of country wins over the field named myCountry, and a country validation
		// wins over the name as well.
		assertEquals("c", new RegistrationFields("{\"registrationFields\": {\"myCountry\": {}, \"c\": {\"fieldType\": \"country\"}}}").getCountryField());
		assertEquals("c", new RegistrationFields("{\"registrationFields\": {\"myCountry\": {}, \"c\": {\"validations\": [\"country\"]}}}").getCountryField());
		// When no field has the type or the validation, the field named myCountry is used.
		assertEquals("myCountry", new RegistrationFields("{\"registrationFields\": {\"myCountry\": {}, " + postal + "}}").getCountryField());
	}
}
