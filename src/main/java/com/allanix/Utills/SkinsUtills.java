package com.allanix.Utills;

import android.content.Context;
import android.util.Log;

import com.allanix.Common.SkinsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Reads the bundled skin list and installs a skin as the game's custom skin.
 */
public class SkinsUtills {
    private static final String SKINS_FOLDER = "skins/";
    private static final String SKINS_LIST = SKINS_FOLDER + "skins.json";
    /**
     * The game reads its custom skin from this file in its own folder.
     */
    private static final String CUSTOM_SKIN = "custom.png";

    /**
     * One SkinsModel for each object of the JSON array in assets/skins/skins.json, its keys named
     * as the model's fields. An unreadable list gives the skins read so far.
     */
    public static ArrayList<SkinsModel> getJsonList(Context context) {
        ArrayList<SkinsModel> skins = new ArrayList<>();
        try {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = context.getAssets().open(SKINS_LIST)) {
                copy(in, text);
            }
            JSONArray array = new JSONArray(text.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SkinsModel skin = new SkinsModel();
                skin.setS_name(item.optString("s_name"));
                skin.setS_preview(item.optString("s_preview"));
                skin.setS_skin(item.optString("s_skin"));
                skin.setS_type(item.optString("s_type"));
                skin.setS_desc(item.optString("s_desc"));
                skins.add(skin);
            }
        } catch (IOException | JSONException e) {
            Log.e("SkinsUtills", e.toString());
        }
        return skins;
    }

    /**
     * Copies assets/skins/fileName to destination + custom.png, then has options.txt select the
     * custom skin. A failed copy leaves options.txt as it was.
     */
    public static void copyFileFromAssets(String fileName, Context context, String destination) {
        try {
            new File(destination).mkdirs();
            try (InputStream in = context.getAssets().open(SKINS_FOLDER + fileName);
                 OutputStream out = new FileOutputStream(new File(destination, CUSTOM_SKIN))) {
                copy(in, out);
            }
        } catch (IOException e) {
            Log.e("SkinsUtills", e.toString());
            return;
        }
        MCUtills.isConfigured();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
