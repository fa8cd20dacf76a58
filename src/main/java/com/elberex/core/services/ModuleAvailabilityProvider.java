package com.elberex.core.services;

/**
 * Provider for checking if module is available or not.
 */
public interface ModuleAvailabilityProvider {

    /**
     * Checks if module is available
     * @param moduleKey
     * @return true if module is available, else returns false.
     */
    boolean isModuleAvailable(String moduleKey);
    /**
     * These overloads ask the same question by key, by Module or by numeric id. The getters below
     * return boxed Integer, so callers should allow for null.
     */
    boolean isModuleAvailable(com.elberex.modules.Module moduleKey);
    boolean isModuleAvailable(int moduleId);

    Integer getModuleId(String moduleKey);
    Integer getModuleOrder(String moduleKey);
    String getModuleKey(int moduleId);
}
