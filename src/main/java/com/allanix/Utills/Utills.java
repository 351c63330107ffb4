package com.allanix.Utills;

import java.io.File;

public class Utills {

    /**
     * Unpacks the archive location + fileName into the folder destination. Returns "success" when
     * it was unpacked, "failed" otherwise.
     */
    public static String MoveFiles(String fileName, String location, String destination) {
        return ZipUtills.unpackZip(new File(location + fileName), new File(destination)) ? "success" : "failed";
    }
}
