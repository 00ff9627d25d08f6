/*
 * Checks that GameActivity shows its GameView only once the resources named by the obb_provider
 * meta-data are present. With NONE it starts at once, with GOOGLE it needs the expansion file in
 * the OBB folder, and with Play Asset Delivery it needs the asset pack folder under the files
 * directory. A missing resource leaves the view not visible and shows the download-failed toast.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.quanevo.bfg.placeholder.PlayAssetDelivery.PlayAssetDeliveryService;
import com.quanevo.cc5.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    private final Application m_App = RuntimeEnvironment.getApplication();

    /**
     * The meta-data lives on the shared package info, so it is set back to NONE after each test.
     */
    @After
    public void resetProvider() {
        GameTestSupport.setMetaData("obb_provider", "NONE");
    }

    private int gameViewVisibility() {
        return GameTestSupport.startGame().get().mView.getVisibility();
    }

    /**
     * A refused start is checked both ways: the view is not visible and the latest toast is the
     * download-failed text.
     */
    private void assertRefused() {
        assertNotEquals(View.VISIBLE, gameViewVisibility());
        assertEquals(m_App.getString(R.string.resource_download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noProviderStartsAtOnce() {
        assertEquals(View.VISIBLE, gameViewVisibility());
    }

    @Test
    public void googleExpansionFile() throws Exception {
        GameTestSupport.setMetaData("obb_provider", "GOOGLE");
        // The OBB folder lives on external storage, which the device must have.
        ShadowEnvironment.addExternalDir("sdcard");
        assertRefused();
        m_App.getObbDir().mkdirs();
        // The expected name joins main, the version code 39 and the package name; once the file
        // exists the next start shows the view.
        assertTrue(new File(m_App.getObbDir(), "main.39." + m_App.getPackageName() + ".obb").createNewFile());
        assertEquals(View.VISIBLE, gameViewVisibility());
    }

    @Test
    public void playAssetDeliveryPack() {
        GameTestSupport.setMetaData("obb_provider", "GOOGLE_PLAY_ASSET_DELIVERY");
        assertRefused();
        // Creating the folder named after the asset pack is enough for the next start to show the
        // view.
        assertTrue(new File(m_App.getFilesDir(), "assetpacks/" + PlayAssetDeliveryService.ASSET_PACK_NAME).mkdirs());
        assertEquals(View.VISIBLE, gameViewVisibility());
    }
}
