/*
 * Gives the ids of the rating, results and start modules.
 */
package com.elberex.core.services;

public interface ModuleIdProvider {

    int getRatingModuleId();

    int getResultsModuleId();

    int getStartModuleId();
}
