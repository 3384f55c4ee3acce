/*
 * Holds a parsed registration JSON document whose "registrationFields" object maps field names to
 * descriptors with keys such as displayName, type, fieldType, order and validations.
 * loadFromAssets reads and parses an asset file. When a postal code field exists, it makes sure a
 * country field exists too and rewrites the postal code validations. The lookups find fields by
 * fieldType, validation names or key names, and getSortedFieldNames orders names with the shared
 * RegistrationFieldOrder comparator. JSON errors are logged and turned into null or empty results.
 */
package com.belmetix.mobile.webview.resources;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the fields that must be collected from the user in order to
 * register them.
 */
public final class RegistrationFields extends JSONObject {

    /**
     * Loads from the asset named "AppInfo.json".
     */
    public static RegistrationFields loadDefault(Context context) {
        return loadFromAssets(context, "AppInfo.json");
    }
    
    /**
     * Load the registration fields from a file in the application's assets directory.
     * 
     * @param context The current Android context.
     * @param reg_location The name and optional path for the file exlcuding the
     * 					   assets directory. An example might be 'MyRegistration.json'.
     * @return A RegistrationFields instance, empty if the file could not be
     * 		   loaded or parsed.
     */
    public static RegistrationFields loadFromAssets(Context context, String reg_location) {
        // Starts from an empty instance, so an unreadable or unparsable file yields an empty
        // result. If parsing succeeds but a later step throws, the parsed and possibly partly
        // changed instance is still returned.
        RegistrationFields registration = new RegistrationFields();
        try {
            final InputStream source = context.getAssets().open(reg_location);
            registration = new RegistrationFields(WebResources.readStream(source));
            
            //Make country not optional
            if(registration.getFields() != null){
            	JSONObject json = registration.getFields();
            	String postalCodeField = registration.getPostalCodeField();
            	String countryCodeField = registration.getCountryField();

            	// The country additions apply only when a postal code field is present.
            	if(postalCodeField != null) {
            		JSONObject country = null;
            		// A generated field is stored under the key "country" and copies the postal
            		// code field's "order" value, so it sorts with that field.
            		if(countryCodeField == null) {
            			country = new JSONObject();
            			json.put("country", country);
            			country.put("displayName", "Country");
            			country.put("type", "select");
            			country.put("fieldType", "country");
            			country.put("order", json.getJSONObject(postalCodeField).getInt("order"));
            		} else {
            			country = json.getJSONObject(countryCodeField);
            		}

            		// getString throws when "optionType" is absent, so a missing value ends up as
            		// null and is then set to "country". An existing value is kept.
            		String optionType = null;
            		try{
            			optionType = country.getString("optionType");
            		}catch(JSONException e){
            			Log.i("Belmetix SDK", "Field optionType is not present in json");
            		}
            		if(optionType == null){
            			country.put("optionType", "country");
            		}

            		// Rewrites the postal code validations. For example, ["required",
            		// "uspostalcode"] becomes ["required", "postalcode"], and the country field's
            		// validations are replaced with ["required", "country"]. If "required" is
            		// absent, the country validations are left as they were.
            		JSONArray validations = json.getJSONObject(postalCodeField).getJSONArray("validations");
            		List<String> countryValidations = new ArrayList<String>();
            		for(int i=0; i<validations.length(); i++) {
            			String validationName = validations.get(i).toString();
            			if(validationName.equals("required")) {
            				String[] required = {"required", "country"};
            				countryValidations.add(validationName);
            				JSONArray requiredJson = new JSONArray(Arrays.asList(required));
                			country.put("validations", requiredJson);	
            			} else if (validationName.equals("uspostalcode")) {
                			countryValidations.add("postalcode");
            			} else {
            				countryValidations.add(validationName);
            			}
            		}
            		JSONArray additionalValidations = new JSONArray(countryValidations);
					json.getJSONObject(postalCodeField).put("validations", additionalValidations);	
            	}
            }

        } catch (IOException e) {
            Log.e("Belmetix SDK", "Error loading AppInfo file", e);
        } catch (JSONException e) {
            Log.e("Belmetix SDK", "Error parsing AppInfo", e);
        }
        return registration;
    }
    
    public RegistrationFields() {
        super();
    }
    
    /**
     * Throws JSONException when the text is not a JSON object.
     */
    public RegistrationFields(String json) throws JSONException {
        super(json);
    }
    
    /**
     * Returns null, after logging, when the named field is missing or is not an object.
     */
    private JSONObject getFieldObject(String name) {
        JSONObject field = null;
        final JSONObject fields = getFields();
        try {
            field = fields.getJSONObject(name);
        } catch (JSONException e) {
            Log.e("Belmetix SDK", "Error reading JSON", e);
        }
        return field;
    }
    
    /**
     * Returns null when the document has no "registrationFields" object.
     */
    private JSONObject getFields() {
        JSONObject fields = null;
        try {
            fields = getJSONObject("registrationFields");
        } catch (JSONException e) {
            Log.e("Belmetix SDK", "Error reading JSON", e);
        }
        return fields;
    }
    
    /**
     * Return a sorted list of field names from this instance.
     * 
     * @return A collection of field names.
     */
    public final Collection getSortedFieldNames() {
        // Keys are the field objects, ordered by RegistrationFieldOrder.
        final TreeMap ordering = new TreeMap(fieldOrder);
        // The TreeMap is keyed by field objects and ordered by the comparator. If the comparator
        // returns 0 for two fields, only the later name is kept. Entries that are not objects are
        // logged and skipped.
        final JSONObject fields = getFields();
        if (fields != null) {
            final Iterator names = fields.keys();
            while (names.hasNext()) {
                final String name = (String) names.next();
                try {
                    final JSONObject field = fields.getJSONObject(name);
                    ordering.put(field, name);
                } catch (JSONException e) {
                    Log.e("Belmetix SDK", "Error reading JSON", e);
                }
            }
        }
        return ordering.values();
    }

    /**
     * Returns the validation names in array order. Any JSONException, for example a missing
     * "validations" key, gives an empty array, and names already read are dropped.
     */
    public final String[] getValidations(String name) {
        final JSONObject field = getFieldObject(name);
        String[] valids = new String[0];
        try {
            final JSONArray array = field.getJSONArray("validations");
            valids = new String[array.length()];
            for (int i = 0; i < array.length(); ++i) {
                valids[i] = array.getString(i);
            }
        } catch (JSONException e) {
            Log.e("Belmetix SDK", "Error reading JSON", e);
            valids = new String[0];
        }
        return valids;
    }
    
    /**
     * @return It searches for postal code field in json. 
     * 		   If postal code field is found, name of field is returned otherwise null is returned.
     */
    public final String getPostalCodeField(){
    	// Returns the first field, in key iteration order, whose fieldType is exactly "postalcode"
    	// or whose validations include "uspostalcode" or "postalcode" in any case. A JSONException
    	// stops the search and returns null.
    	final JSONObject fields = getFields();
    	try{
    		if(fields != null){
    			final Iterator names = fields.keys();
    			while (names.hasNext()) {
    				String name = (String) names.next();
    				JSONObject field = fields.getJSONObject(name);
    				if(field.has("fieldType") && field.get("fieldType").equals("postalcode")){
    					return name;
    				}else{
    					if(field.has("validations")){
    						JSONArray validations = field.getJSONArray("validations");
    						if(validations.length() > 0){
    							for(int i=0; i<validations.length(); i++){
    								if("uspostalcode".equalsIgnoreCase(validations.get(i).toString()) 
    										|| "postalcode".equalsIgnoreCase(validations.get(i).toString())){
    									return name;
    								}
    							}
    						}
    					}
    				}
    			}
    		}

    	}catch(JSONException e){
    		Log.e("Belmetix SDK", "Error getting postal code field name from registration fields");
    	}

    	return null;
    }
    
    /**
     * @return It searches for country field in json. 
     * 		   If country field is found, name of field is returned otherwise null is returned.
     */
    public final String getCountryField(){
    	// The first pass matches fieldType "country" or a "country" validation. The second pass
    	// falls back to any key containing "country" in any case, for example "billingCountry".
    	final JSONObject fields = getFields();
    	try{
    		if(fields != null){
    			final Iterator names = fields.keys();
    			while (names.hasNext()) {
    				String name = (String) names.next();
    				JSONObject field = fields.getJSONObject(name);
    				if(field.has("fieldType") && field.get("fieldType").equals("country")){
    					return name;
    				}else{
    					if(field.has("validations")){
    						JSONArray validations = field.getJSONArray("validations");
    						if(validations.length() > 0){
    							for(int i=0; i<validations.length(); i++){
    								if("country".equalsIgnoreCase(validations.get(i).toString())){
    									return name;
    								}
    							}
    						}
    					}
    				}
    			}
    			
    			//Check if there is a field containing Country in its name
        		Iterator<String> names2 = fields.keys();
                String name;
                while (names2.hasNext()) {
                    name = names2.next();
                    if (name != null && name.toLowerCase().contains("country")) {
                    	return name;
                    }
                }
    		}

    	}catch(JSONException e){
    		Log.e("Belmetix SDK", "Error getting country field name from registration fields");
    	}

    	return null;
    }

    /**
     * A single stateless comparator instance shared by all sorts.
     */
    private static final Comparator fieldOrder = new RegistrationFieldOrder();
    
}
