package com.daldato.common.dufamily.core;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetCacheTest {

    @Test
    public void readsTheWallConfigFromAssets() throws Exception {
        JSONObject config = new JSONObject(AssetCache.readAssetText(
                RuntimeEnvironment.getApplication(), "dufamily_config.txt"));
        assertEquals(1002, config.getInt("listId"));
    }
}
