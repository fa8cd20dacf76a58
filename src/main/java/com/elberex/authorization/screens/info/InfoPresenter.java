/*
 * Runs the user-info verification step. On view creation it reads verificationStorage keys to
 * decide which fields to show, fills the other fields from the stored user, and either loads the
 * region list or, when nothing is required, routes straight to the phone screen. The loaded
 * regionList turns typed region and city names into ids. sendInfo validates the input, resolves
 * the ids and submits them. On success the stored user gets the new names, the four verification
 * keys are removed and the router moves on. Dropdown selections come back through the two
 * repositories and are read in showed().
 */
package com.elberex.authorization.screens.info;

import com.elberex.authorization.AuthRouter;
import com.elberex.authorization.ErrorHandler;
import com.elberex.authorization.beans.CityBean;
import com.elberex.authorization.beans.RegionBean;
import com.elberex.authorization.beans.requests.RegionsRequestDto;
import com.elberex.authorization.screens.info.city.InfoCityDropDownRepository;
import com.elberex.authorization.screens.info.region.InfoRegionDropDownRepository;
import com.elberex.authorization.screens.verification.VerificationPresenter;
import com.elberex.authorization.services.UserVerificationStorage;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.data.user.User;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.providers.GroupsNameProvider;
import com.elberex.core.services.analytics.AnalyticTracker;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.screens.ScreenArguments;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class InfoPresenter extends VerificationPresenter<AuthRouter, InfoAndroidView, InfoInteractor, ScreenArguments> {

    /**
     * Names from the request in flight. They are set just before submitting and read in
     * infoSingleObserver to rebuild the stored user.
     */
    private String lastFirstName, lastLastName;
    private final UserStorage userStorage;
    private final UserVerificationStorage verificationStorage;
    private final AnalyticTracker tracker;

    private ErrorHandler errorHandler;
    private final ConfigurationManager configurationManager;
    /**
     * Replaced by the region response. Until it arrives the list is empty, so region and city
     * lookups return -1.
     */
    private List<RegionBean> regionList = new ArrayList<>();

    private GroupsNameProvider groupsNameProvider;
    private final InfoLocaleStorage localization;
    private InfoRegionDropDownRepository selectionRegionRepository;
    private InfoCityDropDownRepository selectionCityRepository;
    public static final int REGION_KEY = 0;
    public static final int CITY_KEY = 1;

    @Inject
    public InfoPresenter(ConfigurationManager configurationManager, UserStorage userStorage, ErrorHandler errorHandler, AnalyticTracker tracker, UserVerificationStorage verificationStorage, InfoLocaleStorage localization, InfoRegionDropDownRepository selectionRegionRepository, InfoCityDropDownRepository selectionCityRepository, GroupsNameProvider groupsNameProvider) {
        this.configurationManager = configurationManager;
        this.userStorage = userStorage;
        this.errorHandler = errorHandler;
        this.tracker = tracker;
        this.verificationStorage = verificationStorage;
        this.localization = localization;
        this.selectionRegionRepository = selectionRegionRepository;
        this.selectionCityRepository = selectionCityRepository;
        this.groupsNameProvider = groupsNameProvider;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        setCustomTexts();
        checkFieldRegistration();
        // Clearing both repositories here means showed() does not read back selections left over
        // in them from an earlier visit.
        selectionCityRepository.clear();
        selectionRegionRepository.clear();
    }

    private void setCustomTexts() {
        String customLastName = localization.getLastName();
        // Only null is skipped here; an empty string would still be set as the hint.
        if (customLastName != null)
            getView().setLastNameHint(customLastName);
    }

    @Override
    public void showed() {
        super.showed();
        tracker.sendScreenName("Верификация_информации");
        // A stored region fills the region field with the first value under REGION_KEY and enables
        // the city field. With no stored city, the city text is cleared.
        if (selectionRegionRepository.hasKey(REGION_KEY)) {
            getView().setTextRegion(selectionRegionRepository.fetch().get(REGION_KEY).get(0));
            getView().enableCityEditText();
        }
        if (selectionCityRepository.hasKey(CITY_KEY)) {
            getView().setTextCity(selectionCityRepository.fetch().get(CITY_KEY).get(0));
        } else {getView().clearTextCity();}

    }


    public String getRegionCustomText() {
        return configurationManager.getGroups().getRegion();
    }

    public String getCityCustomText() {
        return configurationManager.getGroups().getCity();
    }

    /**
     * A pair counts as required only when both keys are present; a single key alone falls into the
     * prefill branch. For example, with first_name and last_name stored but no region, the name
     * fields are shown, region and city are filled from the user's groups, and the region list is
     * still requested. When neither pair is required, no request is made and the router goes to
     * the phone screen.
     */
    public void checkFieldRegistration() {
        User user = userStorage.getUser();
        boolean stringRegion = false;

        if (verificationStorage.contains("first_name") && verificationStorage.contains("last_name")) {
            getView().setVisibleFirstName();
            getView().setVisibleLastName();
            stringRegion = true;
        } else {
            // Prefilling does not change the fields' visibility.
            getView().setTextFirstName(user.getFirstName());
            getView().setTextLastName(user.getLastName());
        }


        if (verificationStorage.contains("region") && verificationStorage.contains("city")) {
            getView().setVisibleRegion();
            getView().setVisibleCity();
            stringRegion = true;
        } else {
            getView().setTextRegion(user.getGroups().getRegion().getName());
            getView().setTextCity(user.getGroups().getCity().getName());
        }

        if (stringRegion) {
            getInteractor().regionRequest().subscribe(regionSingleObserver());
        } else {
            getRouter().startPhoneScreen();
        }
    }

    public void sendInfo(String firstName, String lastName, String region, String city) {
        // findRegion runs before validation, so a null region list shows error 50013 even when the
        // fields are empty.
        int regionId = findRegion(region);
        // Checks run in this order: empty names always give 50010, while an empty region or city
        // gives 50010 only when its key is required. Then an unknown required region gives 50011
        // and an unknown required city gives 50012. Otherwise the ids are submitted, including -1
        // for fields that are not required.
        if (firstName.length() == 0 || lastName.length() == 0 || (region.length() == 0 && verificationStorage.contains("region")) || (city.length() == 0 && verificationStorage.contains("city"))) {
            showError(50010, null, 0);
        }
        else {
            if (regionId == -1 && verificationStorage.contains("region")){
                showError(50011, null, 0);

            } else {
            if (findCity(regionId, city) == -1 && verificationStorage.contains("city")){
                showError(50012, null, 0);
            }
            else {
                int cityId = findCity(regionId, city);
                lastFirstName = firstName;
                lastLastName = lastName;
                // Progress fades in on subscribe, and doFinally fades it out after either success
                // or error.
                getInteractor().infoRequest(firstName, lastName, regionId, cityId).doOnSubscribe(d -> getView().fadeInProgress()).doFinally(() -> getView().fadeOutProgress()).subscribe(infoSingleObserver());
            }
        }
        }
    }

    private int findRegion(String region) {
        // Only the list names are trimmed. Example: the input "KAZAN" becomes "kazan", which
        // matches a list entry " Kazan" after it is trimmed and lowercased, and that entry's id is
        // returned. The first match wins.
        String lowerRegion = region.toLowerCase();
        int regionId = -1;

        if (regionList != null) {
            for (RegionBean r : regionList) {
                if (r.getName().toLowerCase().trim().equals(lowerRegion)) {
                    regionId = r.getId();
                    break;
                }
            }
            return regionId;

        } else {
            // A null list can only come from a region response whose getRegions() returned null.
            showError(50013, null, 0);
            return -1;
        }
    }

    // Index of the region with the given name in the list, or -1
    public int findRegionPosition(ArrayList<RegionBean> regionList, String region) {
        if (regionList == null) {
            return -1;
        }
        String lowerRegion = region.toLowerCase();
        int regPosition = -1;
        for (int i = 0; i < regionList.size(); ++i) {
            if (regionList.get(i).getName().trim().toLowerCase().equals(lowerRegion)) {
                regPosition = i;
                break;
            }
        }
        return regPosition;
    }

    /**
     * Only cities of regions whose id equals regionId are searched, so a regionId of -1 finds
     * nothing unless some region has that id. Matching is case-insensitive and trims the list
     * names, and the first match wins.
     */
    private int findCity(int regionId, String city) {
        String lowerCity = city.toLowerCase();
        int cityId = -1;
        if (regionList == null) {
            return cityId;
        }

        for (RegionBean i : regionList) {
            if (i.getId() == regionId) {
                for (CityBean j : i.getCities()) {
                    if (j.getName().trim().toLowerCase().equals(lowerCity)) {
                        return j.getId();
                    }
                }
            }
        }
        return cityId;
    }

    /**
     * The text comes from errorHandler using the code and the custom issue code, and is shown as a
     * long toast.
     */
    private void showError(int code, Object args, int customIssueCode) {
        String error = errorHandler.getStringForErrorWithContext(code, args, customIssueCode);
        getView().showToast(error);
    }

    private SingleObserver<BaseElberexBean<Integer, Object>> infoSingleObserver() {

        return new SingleObserver<BaseElberexBean<Integer, Object>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is registered through addDisposable alongside the presenter's
                // other subscriptions.
                addDisposable(d);
            }

            @Override
            public void onSuccess(BaseElberexBean<Integer, Object> integerObjectBaseElberexBean) {
                if (integerObjectBaseElberexBean.isError()) {
                    // Code 4002 leads to the same route as success, but without updating the user
                    // or clearing keys. Any other error code is shown with custom issue code
                    // 40020.
                    if (integerObjectBaseElberexBean.error.code == 4002) {
                        getRouter().goToSplashOrVerification();
                    } else {
                        showError(integerObjectBaseElberexBean.error.code, null, 40020);
                    }
                } else {
                    User user = userStorage.getUser();
                    // Copies every field of the stored user except the first and last name, which
                    // take the submitted values.
                    User editUser = new User(user.id, user.login, lastFirstName, lastLastName, user.email,user.phone, user.avatar, user.groups, user.role, user.isEmailVerified, user.getAllowSkipMaterials(),user.chief);
                    userStorage.saveUser(editUser);

                    // Once these keys are removed, checkFieldRegistration finds no required pair
                    // and routes to the phone screen.
                    verificationStorage.remove("first_name");
                    verificationStorage.remove("last_name");
                    verificationStorage.remove("region");
                    verificationStorage.remove("city");

                    getRouter().goToSplashOrVerification();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failure of the request itself, as opposed to an error body, shows code 50001.
                showError(50001, null, 0);
            }
        };
    }

    private SingleObserver<RegionsRequestDto> regionSingleObserver() {

        return new SingleObserver<RegionsRequestDto>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(RegionsRequestDto data) {
                // The list is replaced wholesale; only after this are the dropdown click handlers
                // attached.
                regionList = data.getRegions();
                getView().setRegionData();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                showError(50001, null, 0);
            }
        };
    }

        /**
         * The dropdown opens only when online. Its argument is the configured region text when
         * that is non-null, otherwise the provider's default.
         */
        void onRegionDropDownClick() {
            getView().hideKeyboard();
            if (getInteractor().isOnline()) {
                if (configurationManager.getGroups().getRegion() != null) {
                    getRouter().startInfoRegionDropDownSelectScreen(configurationManager.getGroups().getRegion());
                } else {
                    getRouter().startInfoRegionDropDownSelectScreen(groupsNameProvider.getRegion());
                }
            } else {
                getView().showNetworkError();
            }
        }

        /**
         * Same as the region dropdown, using the configured city text or the provider's city
         * default.
         */
        void onCityDropDownClick() {
            getView().hideKeyboard();
            if (getInteractor().isOnline()) {
                if (configurationManager.getGroups().getCity() != null) {
                    getRouter().startInfoCityDropDownSelectScreen(configurationManager.getGroups().getCity());
                } else {
                    getRouter().startInfoCityDropDownSelectScreen(groupsNameProvider.getCity());
                }
            } else {
                getView().showNetworkError();
            }

        }

    }
