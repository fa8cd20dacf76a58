package com.elberex.core.services.analytics;

/**
 * A parameter of an analytics event.
 */
public class Attribute {

    public final String name;
    public final String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
