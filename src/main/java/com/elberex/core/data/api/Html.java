package com.elberex.core.data.api;

import java.io.Serializable;

/**
 * An interactive HTML catalogue: the zip for desktops and the one for phones.
 */
public class Html implements Serializable {

    public ApiFile desktop;
    public ApiFile mobile;
}
