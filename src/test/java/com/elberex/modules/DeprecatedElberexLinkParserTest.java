/*
 * Checks that the deprecated link parser splits a deep link into its host, the first numeric id in
 * the path, a path value looked up by the segment before it, and query values.
 */
package com.elberex.modules;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeprecatedElberexLinkParserTest {

    @Test
    public void deepLinkGivesTargetIdPathPairsAndQuery() {
        DeprecatedElberexLinkParser parser = new DeprecatedElberexLinkParser("elberex://information/catalogs/5/materials/9?skipHome=false");

        assertEquals("information", parser.getHost());
        assertEquals(Long.valueOf(5), parser.getId());
        assertEquals("9", parser.getPathParam("materials"));
        assertEquals("false", parser.getQuery("skipHome"));
    }
}
