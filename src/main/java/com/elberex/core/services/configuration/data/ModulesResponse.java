package com.elberex.core.services.configuration.data;

import com.elberex.core.data.api.BaseElberexBean;

import java.util.Map;

/**
 * The company's modules by key.
 */
public class ModulesResponse extends BaseElberexBean<Map<String, ConfigurationModuleDto>, Object> {
}
