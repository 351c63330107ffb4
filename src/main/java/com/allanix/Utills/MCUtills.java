/*
 * Finds an options.txt file under the games folder in external storage and rewrites its two
 * custom-skin lines to Standard_Custom. The whole file is read into memory, then written back over
 * itself. isConfigured reports true only when the file existed and both steps finished without an
 * IOException.
 */
package com.allanix.Utills;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;

public class MCUtills {
    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    private static final File optionsFile = new File(Environment.getExternalStorageDirectory() + File.separator + "games" + File.separator + "com.mojang" + File.separator + "minecraftpe", "options.txt");


    private static Boolean optionsFileExists() {
        return optionsFile.exists();
    }

    public static Boolean isConfigured() {
        if (!optionsFileExists()) {
            return false;
        } else {
            try {
                final ArrayList<String> lines = new ArrayList<>();
                Scanner sc = new Scanner(optionsFile);

                String line;
                while (sc.hasNextLine()) {
                    line = sc.nextLine();
                    // The prefix match ignores case. A matching line is replaced with this fixed
                    // text, and every other line is kept as it was.
                    if (line.toLowerCase().startsWith("game_skintypefull:"))
                        line = "game_skintypefull:Standard_Custom";
                    else if (line.toLowerCase().startsWith("game_lastcustomskinnew:"))
                        line = "game_lastcustomskinnew:Standard_Custom";

                    lines.add(line);
                }
                sc.close();

                // The scanner is closed before this writer truncates the same file; opening the
                // writer first would empty the file before it was read. Every line is written back
                // ending in a bare \n.
                PrintWriter pw = new PrintWriter(optionsFile.getAbsolutePath());
                for (int i = 0; i < lines.size(); i++)
                    pw.write(lines.get(i) + "\n");

                pw.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }


}
