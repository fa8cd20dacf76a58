/* Stand-in for the Intercom SDK's Company (see Intercom). */
package io.intercom.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder setters store company_id and name in an insertion-ordered map that build hands to the
 * Company.
 */
public class Company {

    final Map<String, Object> attributes;

    private Company(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public static class Builder {
        private final Map<String, Object> attributes = new LinkedHashMap<>();

        public Builder withCompanyId(String companyId) {
            attributes.put("company_id", companyId);
            return this;
        }

        public Builder withName(String name) {
            attributes.put("name", name);
            return this;
        }

        public Company build() {
            return new Company(attributes);
        }
    }
}
