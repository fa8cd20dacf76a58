/*
 * Fetches the company configuration through ConfigInteractor, stores it as a ConfigurationBean
 * through a DaoExtender, and serves it back to readers that all look up key 0. Saving also starts
 * Intercom when the support section has both credentials. It also copies the hidden-section
 * element count into the KeyValueStore, where getMaxVisibleItems reads it. Modules come from
 * ModulesProvider rather than the DAO, and getConfigurationBean overlays them onto the stored
 * bean. Until updateConfig or saveSettings has run, the getters return empty beans, an empty map
 * or defaults; deleteConfig returns to that state.
 */
package com.elberex.core.services.configuration;

import com.elberex.core.app.BaseApp;
import com.elberex.core.di.annotations.CompanyId;
import com.elberex.core.di.annotations.Configuration;
import com.elberex.core.module.ModuleSettingsParser;
import com.elberex.core.services.CodeException;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.configuration.api.ConfigInteractor;
import com.elberex.core.services.configuration.data.ConfigurationBean;
import com.elberex.core.services.configuration.data.ConfigurationBeanDTO;
import com.elberex.core.services.configuration.data.ConfigurationCompanyBean;
import com.elberex.core.services.configuration.data.ConfigurationGroupsBean;
import com.elberex.core.services.configuration.data.ConfigurationModuleDto;
import com.elberex.core.services.configuration.data.ConfigurationSupportBean;
import com.elberex.core.utils.StringUtils;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import io.intercom.android.sdk.Intercom;
import io.reactivex.Single;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.LoggerFactory;

@Singleton
public class ConfigurationManager {

    /**
     * Fallback element count, used when the setting is missing or empty, when nothing was stored,
     * and after deleteConfig.
     */
    private final static int DEFAULT_SHOW_MAX_ELEMENTS = 2;

    //showNewsFeedTab
    public static final String SHOW_NEEWS_FEED_TAB = "is_news_feed_enabled";

    /**
     * Used both as a key in the configuration settings map and as the KeyValueStore key for the
     * copied count.
     */
    public static final String SHOW_MAX_ELEMENTS_IN_SECTION = "elements_count_in_hidden_section";

    public static final String SETTING_CAN_INTERRUPT_TEST = "tests_without_interruptions";

    public static final String SETTING_INTERNET_WARNING_ENABLED = "internet_connection_warning";

    public static final String SETTING_REGISTRATION_ENABLED = "is_registration_enabled";

    public static final String SETTING_ALLOW_PDF_SHARING = "allow_pdf_sharing";

    private final ConfigInteractor configInteractor;
    private final DaoExtender<Integer, ConfigurationBean> dao;
    private final KeyValueStore store;
    private final int companyId;
    private final ModuleSettingsParser settingsParser;
    private final ModulesProvider modulesProvider;

    @Inject
    public ConfigurationManager(@Configuration DaoProvider daoProvider,
                                ConfigInteractor configInteractor,
                                @CompanyId int companyId,
                                KeyValueStore store,
                                ModuleSettingsParser settingsParser,
                                ModulesProvider modulesProvider) throws SQLException {
        this.configInteractor = configInteractor;
        this.companyId = companyId;
        this.dao = new DaoExtender<>(daoProvider, ConfigurationBean.class);
        this.store = store;
        this.settingsParser = settingsParser;
        this.modulesProvider = modulesProvider;
    }

    public Single<Boolean> updateConfig() {
        // Errors arrive as an error of the returned Single: MaintenanceException for code 1000,
        // otherwise CodeException with the server code. A success envelope emits true after
        // saving. It emits false when its success part is null, in which case nothing is stored.
        return this.configInteractor.updateConfig(this.companyId).flatMap(bean -> {
            if (bean.isError()) {
                LoggerFactory.getLogger(ConfigurationManager.class).warn("Error, while getting configuration: {}", bean.error.toString());
                // service is under maintenance
                if (bean.error.code == 1000) {
                    throw new MaintenanceException();
                } else {
                    throw new CodeException(bean.error.code);
                }
            } else {
                boolean hasConfig = bean.success != null;
                if (hasConfig) {
                    this.saveSettings(bean.success);
                }
                return Single.just(hasConfig);
            }
        });
    }

    private void saveIntercomSettings() {
    }

    private void initIntercomIfNeeded(ConfigurationBean configurationBean) {
        // Intercom starts only when support is present and both app id and key are non-empty. Any
        // Throwable it throws is printed, so the rest of saveSettings still runs.
        if (configurationBean.support != null) {
            String appId = configurationBean.support.intercomAppId;
            String intercomKey = configurationBean.support.intercomKey;
            if (!StringUtils.isEmpty(appId) && !StringUtils.isEmpty(intercomKey)) {
                try {
                    Intercom.initialize(BaseApp.getApplication(), intercomKey, appId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ConfigurationCompanyBean getCompany() {
        ConfigurationBean configurationBean = dao.getObject(0);
        // With no stored bean a new empty bean is returned. With one, its field is returned as
        // stored and may be null, as the null check on support in initIntercomIfNeeded allows.
        return configurationBean != null ? configurationBean.company : new ConfigurationCompanyBean();
    }

    public String getLogoUrl() {
        ConfigurationBean configurationBean = dao.getObject(0);
        // Each link of the chain is checked, so a missing company, logo or medium size gives an
        // empty string.
        if (configurationBean != null
            && configurationBean.company != null
            && configurationBean.company.getLogo() != null
            && configurationBean.company.getLogo().getMedium() != null) {
            return configurationBean.company.getLogo().getMedium().url;
        } else {
            return "";
        }
    }

    public ConfigurationGroupsBean getGroups() {
        ConfigurationBean configurationBean = dao.getObject(0);
        return configurationBean != null ? configurationBean.groups : new ConfigurationGroupsBean();
    }

    public ConfigurationSupportBean getSupport() {
        ConfigurationBean configurationBean = dao.getObject(0);
        return configurationBean != null ? configurationBean.support : new ConfigurationSupportBean();
    }

    @Nullable
    public List<ConfigurationModule> getModules() {
        return this.modulesProvider.getList();
    }

    public ConfigurationModule getModule(String moduleName) {
        return this.modulesProvider.getModule(moduleName);
    }

    @Nullable
    public <T> T getModuleSettings(String moduleName, Class<T> settings) {
        // Returns null when the module is unknown or carries no default settings; otherwise
        // settingsParser converts the map into the requested class.
        ConfigurationModule module =  getModule(moduleName);
        if (module == null) {
            return null;
        }
        @Nullable HashMap<String, Object> map = module.getDefaultSettings();
        if (map == null) {
            return null;
        }
        return settingsParser.parse(map, settings);
    }

    public Map<String, String> getSettings() {
        ConfigurationBean configurationBean = dao.getObject(0);
        return configurationBean != null ? configurationBean.settings : new HashMap<>();
    }

    public boolean hasConfig() {
        List<ConfigurationBean> all = this.dao.getList();
        // True when any row is stored, not only the one at key 0 that the getters read.
        return all.size() > 0;
    }

    public void saveSettings(ConfigurationBeanDTO data) {
        // The bean is persisted first, then Intercom is started, then the element count is copied,
        // each step working from the same new bean.
        ConfigurationBean configurationBean = new ConfigurationBean(data);
        this.dao.addObject(configurationBean);
        initIntercomIfNeeded(configurationBean);
        saveSettingsSection(configurationBean);
    }

    public void saveModulesSettings(Map<String, ConfigurationModuleDto> map) {
        this.modulesProvider.saveModules(map);
    }

    private void saveSettingsSection(ConfigurationBean configurationBean) {
        try {
            String settingsCountString = configurationBean.settings.get(SHOW_MAX_ELEMENTS_IN_SECTION);
            // Example: "5" stores 5, and a missing or empty value stores 2. "abc" makes parseInt
            // throw, which is caught and leaves the previously stored count untouched.
            int value = StringUtils.isEmpty(settingsCountString) ? DEFAULT_SHOW_MAX_ELEMENTS : Integer.parseInt(settingsCountString);
            store.setInt(SHOW_MAX_ELEMENTS_IN_SECTION, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMaxVisibleItems() {
        // Returns 2 when no count has ever been stored.
        return this.store.getInt(SHOW_MAX_ELEMENTS_IN_SECTION, DEFAULT_SHOW_MAX_ELEMENTS);
    }

    public void deleteConfig() {
        try {
            // If deleteAll throws SQLException the count is not reset, because the reset comes
            // after it in the same try.
            this.dao.deleteAll();
            this.store.setInt(SHOW_MAX_ELEMENTS_IN_SECTION, DEFAULT_SHOW_MAX_ELEMENTS);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public @Nullable ConfigurationBean getConfigurationBean() {
        ConfigurationBean bean = this.dao.getObject(0);
        if (bean != null) {
            // The modules field is replaced from ModulesProvider on each call, so it reflects
            // saveModulesSettings rather than what the DAO returned.
            bean.modules = this.modulesProvider.getList();
        }
        return bean;
    }
}
