// Stand-in for blankj utilcode's FileUtils: writes files (creating their folders) and reads them back.
package com.blankj.utilcode.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class FileUtils {
    public static boolean writeFileFromIS(String filePath, InputStream is, boolean append) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        try (InputStream in = is; OutputStream os = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        return writeFileFromIS(filePath, new ByteArrayInputStream(content.getBytes(Charset.forName("UTF-8"))), append);
    }

    public static String readFile2String(File file, String charsetName) {
        try {
            return new String(Files.readAllBytes(file.toPath()), charsetName == null ? "UTF-8" : charsetName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
