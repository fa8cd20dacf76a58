/* Stand-in for the Intercom SDK's UserAttributes (see Intercom). */
package io.intercom.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserAttributes {

    private final Map<String, Object> attributes;

    private UserAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    Map<String, Object> getAttributes() {
        return attributes;
    }

    public static class Builder {
        private final Map<String, Object> attributes = new LinkedHashMap<>();

        public Builder withCompany(Company company) {
            attributes.put("company", company.attributes);
            return this;
        }

        public Builder withName(String name) {
            attributes.put("name", name);
            return this;
        }

        public Builder withEmail(String email) {
            attributes.put("email", email);
            return this;
        }

        public Builder withPhone(String phone) {
            attributes.put("phone", phone);
            return this;
        }

        public Builder withLanguageOverride(String language) {
            attributes.put("language_override", language);
            return this;
        }

        /**
         * Custom keys share one map with the standard fields here, so a key such as name
         * overwrites withName. The SDK keeps custom attributes apart.
         */
        public Builder withCustomAttribute(String key, Object value) {
            attributes.put(key, value);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(attributes);
        }
    }
}
