package com.didi.easypatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.didi.easypatch.lib.PatchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * H10: hot patching is off in this build: with no patch installed EasyPatch refuses to load one, the web
 * container's asset hook finds no plugin to add, and the patch settings it keeps stay stored.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyPatchTest {

    @Test
    public void noPatchIsLoadedAndSettingsAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(PatchManager.getPatch(app));
        try {
            EasyPatch.loadPatch(app);
            throw new AssertionError("a patch was loaded");
        } catch (Exception e) {
            assertEquals("Invalid patchModule", e.getMessage());
        }
        EasyPatch.ensureAssetsForN(app);
        PatchManager.setAppKey(app, "patch-key");
        assertEquals("patch-key", PatchManager.getAppKey(app));
    }
}
