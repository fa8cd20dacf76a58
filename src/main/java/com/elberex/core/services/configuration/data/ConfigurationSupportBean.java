package com.elberex.core.services.configuration.data;

import java.io.Serializable;

/**
 * How users reach the company's support. timeDelay tells how soon an answer comes.
 */
public class ConfigurationSupportBean implements Serializable {

    public String phone;
    public String mail;
    public String faq;
    public String telegram;
    public String intercomKey;
    public String intercomAppId;
    public String timeDelay;
}
