/*
 * Checks that the map info and texture import screens open and show their views. Also checks that
 * importing a texture copies the named asset into Download and starts the import intent, whose
 * data is the copy's absolute path.
 */
package com.allanix.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allanix.R;
import com.allanix.Utills.InfoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.allanix.TestSupport.external;
import static com.allanix.TestSupport.lastStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void mapInfoAndImportTextureScreensOpen() {
        MapInfoActivty info = Robolectric.buildActivity(MapInfoActivty.class).setup().get();
        Typeface heading = ((TextView) info.findViewById(R.id.topview)).getTypeface();
        assertNotNull(heading);
        // A typeface other than Typeface.DEFAULT shows the heading was given its own font.
        assertNotEquals(Typeface.DEFAULT, heading);
        // The list must be backed by InfoAdapter, not just hold any adapter.
        assertTrue(((RecyclerView) info.findViewById(R.id.rv)).getAdapter() instanceof InfoAdapter);

        ImportTextureActivity texture = Robolectric.buildActivity(ImportTextureActivity.class).setup().get();
        assertNotNull(texture.findViewById(android.R.id.content));
    }

    @Test
    public void importTextureCopiesTheAssetAndStartsTheImport() {
        // The test creates the Download folder before ImportTexture writes its copy there.
        external("Download").mkdirs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.ImportTexture("Mines.ttf");
        File copy = external("Download/Mines.ttf");
        assertTrue(copy.isFile());
        Intent intent = lastStarted();
        // The intent's data must be the absolute path of the copied file, not the asset name.
        assertEquals("net.zhuoweizhang.mcpelauncher.action.SET_ImportTexturePACK", intent.getAction());
        assertEquals(copy.getAbsolutePath(), intent.getDataString());
    }
}
