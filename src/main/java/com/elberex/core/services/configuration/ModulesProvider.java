/*
 * Saves the server's module map as JSON text in the key-value store and rebuilds
 * ConfigurationModule objects from it on every read. getList parses the stored map, turns each
 * entry into a module named by its map key and sorts by order; getModule searches that list by
 * key. No parsed copy is kept, so each call parses the JSON again.
 */
package com.elberex.core.services.configuration;

import com.elberex.core.services.configuration.data.ConfigurationModuleDto;
import com.elberex.keyvaluestore.KeyValueStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The company's modules, kept in the key-value store as the server sent them, listed by order.
 */
@Singleton
public class ModulesProvider {

    private static final String MODULES = "configuration_modules";

    private final KeyValueStore store;
    private final Gson gson = new Gson();

    @Inject
    public ModulesProvider(KeyValueStore store) {
        this.store = store;
    }

    public void saveModules(Map<String, ConfigurationModuleDto> modules) {
        store.setString(MODULES, gson.toJson(modules));
    }

    public List<ConfigurationModule> getList() {
        // With nothing saved the default "{}" gives an empty list; Gson returns null for JSON null
        // text, which the check below handles.
        Map<String, ConfigurationModuleDto> modules = gson.fromJson(store.getString(MODULES, "{}"),
                new TypeToken<Map<String, ConfigurationModuleDto>>() {}.getType());
        List<ConfigurationModule> list = new ArrayList<>();
        if (modules != null) {
            for (Map.Entry<String, ConfigurationModuleDto> entry : modules.entrySet()) {
                ConfigurationModuleDto dto = entry.getValue();
                list.add(new ConfigurationModule(entry.getKey(), dto.available, dto.order,
                        dto.settings != null ? dto.settings : new HashMap<>()));
            }
        }
        // The sort is stable, so modules with equal order keep the map's iteration order; for
        // example orders 2, 1, 2 come out as 1, 2, 2.
        Collections.sort(list, Comparator.comparingInt(ConfigurationModule::getOrder));
        return list;
    }

    public ConfigurationModule getModule(String name) {
        for (ConfigurationModule module : getList()) {
            if (module.getKey().equals(name)) {
                return module;
            }
        }
        // Reached when no module has that key, including when nothing was saved yet.
        return null;
    }
}
