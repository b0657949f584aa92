/*
 * A single Robolectric test that starts HelloCpp and checks what its start sets up: the APK
 * resource and library versions, the server environment, the main layout, DkPlatform's app id, key
 * and landscape orientation, XMUtils.isLandscape and the static HelloCpp.instance.
 */
package org.cocos2dx.hellocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.torberio.game.proxy.XMUtils;
import com.torberio.games.lsjs.duoku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startReadsVersionsAndInitialisesDuokuFromTheConfig() {
        HelloCpp game = Robolectric.buildActivity(HelloCpp.class).setup().get();

        assertEquals(1, HelloCpp.APK_RES_VER);
        assertEquals(1, HelloCpp.APK_LIB_VER);
        assertEquals(HelloCpp.env_pe, HelloCpp.SERVER_ENV);
        assertNotNull(game.findViewById(R.id.RelativeLayout1));
        DkPlatformSettings settings = DkPlatform.getInstance().getSettings();
        assertEquals("3601", settings.getmAppid());
        assertEquals("duoku-app-key-3601", settings.getmAppkey());
        assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE, DkPlatform.getInstance().getScreenOrientation());
        assertTrue(XMUtils.isLandscape);
        // Activity does not override equals, so this compares identity.
        assertEquals(game, HelloCpp.instance);
    }
}
