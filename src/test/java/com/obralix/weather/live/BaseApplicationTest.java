/*
 * Checks that Robolectric creates the manifest's application as the BaseApplication singleton and
 * that its request queue exists right after start, before any request is made.
 */
package com.obralix.weather.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void manifestApplicationStartsWithItsRequestQueue() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        assertNotNull(BaseApplication.getInstance().getRequestQueue());
    }
}
