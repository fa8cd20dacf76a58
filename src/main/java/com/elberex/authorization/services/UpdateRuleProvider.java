/*
 * Supplies the UpdateRule that applies now; each implementation picks one.
 */
package com.elberex.authorization.services;

public interface UpdateRuleProvider {

    UpdateRule get();
}
