package com.synerel.weimei.module.article.utils;

import android.content.Context;

import com.synerel.weimei.common.WMApplication;
import com.synerel.weimei.module.article.model.shared.SharedUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Helpers for rewriting cached HTML, in files or in memory, and for reading text files.
 */
public class StringFilterUtil {

    private static final String TAG = StringFilterUtil.class.getSimpleName();

    /**
     * 依赖动态版本号
     */
    public static void htmlFilter(String path) throws IOException {
        // Rewrites the file at path so versioned CSS and JS network paths point to their local
        // copies. If the file is missing, readString returns null, the replace throws, the catch
        // swallows it and the file is left unchanged.
        BufferedWriter bw = null;
        try {
            Context context = WMApplication.getAppContext();

            String html = readString(path);

            html = html.replace(SharedUtil.getCSSVersionNetworkPath(context),
                    SharedUtil.getCSSVersionLocalPath(context));

            html = html.replace(SharedUtil.getJSVersionNetworkPath(context),
                    SharedUtil.getJSVersionLocalPath(context));

            // Opening the FileWriter truncates the file, so the whole content has to be read
            // first.
            bw = new BufferedWriter(new FileWriter(new File(path)));
            bw.write(html);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null)
                bw.close();
        }
    }

    /**
     * Removes the first <script> block, closing tag included; a page without a closing tag is
     * returned unchanged. Only a literal "<script>" tag matches; tags with attributes are not
     * found. replace removes every occurrence of the matched text, not just the first.
     */
    public static String stripFirstScript(String html) {
        int startIndex = html.indexOf("<script>");
        if (startIndex >= 0) {
            int endIndex = html.indexOf("</script>", startIndex);
            if (endIndex >= 0) {
                String script = html.substring(startIndex, endIndex + "</script>".length());
                html = html.replace(script, "");
            }
        }
        return html;
    }

    /**
     * Returns null when the file does not exist. Each line ends with "\n", so "a\nb" reads as
     * "a\nb\n". A read error returns only what was read before it.
     */
    public static String readString(String filePath) {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            File file = new File(filePath);
            if (file.exists()) {
                reader = new BufferedReader(new FileReader(filePath));
            } else {
                return null;
            }

            String temp = reader.readLine();
            while (temp != null) {
                stringBuilder.append(temp).append('\n');
                temp = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }


}
