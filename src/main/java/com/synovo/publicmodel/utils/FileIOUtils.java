/*
 * Reads a text file from the app's assets as UTF-8 and returns all of its lines joined into one
 * string.
 */
package com.synovo.publicmodel.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写
 */
public class FileIOUtils {

    /**
     * 读取 assets 里的文本文件(如省市区数据 addressJson.txt)
     *
     * @return 文件内容; 读取失败时为已读到的部分
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings and none are added back, so the lines run together:
                // "a\nb" comes back as "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
