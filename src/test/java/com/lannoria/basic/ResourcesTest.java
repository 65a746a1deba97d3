/*
 * Checks resource ids under a plain Application: the zgsdk R id of permission_dialog_title keeps
 * its fixed value, and the gamelib R id of the same name resolves to the text Permissions.
 */
package com.lannoria.basic;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void pinnedStringIdResolvesFromTheResourcePackage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0x7f0802aa, com.lannoria.zgsdk.R.string.permission_dialog_title);
        assertEquals("Permissions", app.getString(com.lannoria.gamelib.R.string.permission_dialog_title));
    }
}
