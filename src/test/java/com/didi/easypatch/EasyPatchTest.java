package com.didi.easypatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.didi.easypatch.lib.PatchManager;

import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.service.DexOptService;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Hot patching is off in this build: with no patch installed EasyPatch refuses to load one, the web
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

    @Test
    public void aManifestWithoutMetaDataGetsTheDefaultPatchHost() {
        assertEquals("https://patch-config.example", PatchManager.getHost(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void dexOptOfAPatchWithoutFilesIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        PatchModule module = new PatchModule();
        module.moduleCode = "easypatch";
        module.version = "1";
        module.versionLong = 1L;
        module.appVersion = "test";
        Intent intent = new Intent(app, DexOptService.class).setAction(DexOptService.ACTION_DEXOPT)
                .putExtra(DexOptService.KEY_MODULE, module);
        Robolectric.buildIntentService(DexOptService.class, intent).handleIntent();
        // No meta data came with it, so the patch is deleted and none is set.
        assertNull(PatchManager.getPatch(app));
    }
}
