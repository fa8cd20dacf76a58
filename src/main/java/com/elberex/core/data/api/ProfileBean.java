package com.elberex.core.data.api;

import com.elberex.core.data.beans.FormAnswerBean;
import com.elberex.core.data.user.Chief;
import com.elberex.core.view.results_widget.PersonalDataStatus;

import java.util.List;

/**
 * The user's profile as the server sends it. userType 1 is a manager; lastActive is in seconds.
 * needToVerify names what the user still has to fill in or confirm ("first_name", "phone",
 * "email", "form", ...).
 */
public class ProfileBean {

    public int id;
    public String login;
    public String firstname;
    public String lastname;
    public String email;
    public String phone;
    public ApiFile avatar;
    public int userType;
    public int allowSkipMaterial;
    public Chief chief;
    public int needToAcceptLicense;
    public List<String> needToVerify;
    public int verified;
    public UserGroupsBean groups;
    public List<FormAnswerBean> formAnswers;
    public PersonalDataStatus personalData;
    public long lastActive;
}
