/*
 * Whether to perform or skip an update, as an UpdateRuleProvider decides.
 */
package com.elberex.authorization.services;

public enum UpdateRule {
    SHOULD_UPDATE,
    SKIP_UPDATE
}
