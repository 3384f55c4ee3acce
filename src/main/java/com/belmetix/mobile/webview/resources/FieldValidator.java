/*
 * Checks one trimmed form value against named requirements in array order, and returns false at
 * the first requirement that fails. The postalcode rule reads the chosen country from the other
 * field values, under the field name that the Sdk's user profile gives, and picks a pattern for
 * that country. The required, email and country rules look only at the value itself.
 */
package com.belmetix.mobile.webview.resources;

import android.app.Application;
import android.content.Context;

import com.belmetix.mobile.webview.sdk.Sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Form field validation against a list of requirements such as required, postalcode,
 * email and country.
 */
public final class FieldValidator {
    private ArrayList errors = new ArrayList<String>();
    private void addError(String error) {
        errors.add(error);
    }

    public static boolean validate(String id, String value, String[] requirements, Map fieldValues, Context context) {
        // An absent or empty list accepts anything, even a null value, because this check comes
        // before the null test.
        if (requirements == null || requirements.length == 0) {
            return true;
        }

        FieldValidator validator = new FieldValidator();
        if (value == null) {
            return false;
        }

        String input = value.trim();

        // Requirement names other than the four handled here match no branch and are ignored.
        for (String req : requirements) {
            if (req.equals("required") && input.length() == 0) {
                validator.addError( id + " is required.");
                return false;
            }
            if (req.equals("postalcode")) {
                String country = null;
                // Without field values the country stays null, so none of the patterns below runs
                // and any postal code passes; with field values but no country entry, the US rules
                // apply.
                if (fieldValues != null) {
                    String countryField = Sdk.getInstance((Application) context.getApplicationContext())
                            .getUserProfile().getCountryField();
                    String validationCountry = null;
                    if (countryField != null) {
                        validationCountry = (String) fieldValues.get(countryField);
                    }
                    country = validationCountry != null ? validationCountry : "US";
                }
                boolean zipError = input == null;
                // Each Pattern.matches call must match the whole trimmed input: for US, "12345"
                // and "12345-6789" pass and "1234" fails. Countries not listed here leave zipError
                // false and accept any value.
                if ("US".equals(country)) {
                    zipError = !(Pattern.matches("[0-9]{5}", input) ||
                            Pattern.matches("[0-9]{5}(-)[0-9]{4}", input));
                } else if ("IN".equals(country)) {
                    zipError = !Pattern.matches("[0-9]{6}", input);
                } else if ("GB".equals(country)) {
                    zipError = !Pattern.matches(
                            "^([Gg][Ii][Rr] 0[Aa]{2})|((([A-Za-z][0-9]{1,2})|(([A-Za-z][A-Ha-hJ-Yj-y][0-9]{1,2})|(([A-Za-z][0-9][A-Za-z])|([A-Za-z][A-Ha-hJ-Yj-y][0-9]?[A-Za-z])))) {0,1}[0-9][A-Za-z]{2})$",
                            input);
                } else if ("CA".equals(country)) {
                    // Letters must be uppercase: "K1A 0B1" and "K1A0B1" pass, while "k1a 0b1"
                    // fails.
                    zipError = !Pattern.matches("[ABCEGHJKLMNPRSTVXY][0-9][A-Z]\\s?[0-9][A-Z][0-9]", input);
                } else if ("KR".equals(country)) {
                    zipError = !Pattern.matches("[0-9]{3}(-|\\s)?[0-9]{3}", input);
                }
                if (zipError) {
                    validator.addError(id + " must be a valid postal code.");
                    return false;
                }
            }
            if (req.equals("email") &&
                    (input == null ||
                    !Pattern.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}", input))) {
                validator.addError(id + " must be a valid email address.");
                return false;
            }
            // The ISO list holds uppercase codes, so "US" passes and "us" fails.
            if (req.equals("country") && (input == null ||
                    !Arrays.asList(Locale.getISOCountries()).contains(input))) {
                validator.addError(id + " must be a valid 2 letter country code defined in ISO 3166");
                return false;
            }
        }
        return true;
    }
}
