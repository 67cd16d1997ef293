/*
 * Builds a character-to-character map from the asset ts.tab once per process and looks characters
 * up in it. The file is read as UTF-8 into a list of chars and taken two at a time. getInstance
 * creates the single instance on its first call; later calls return that instance and ignore their
 * Context.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 繁简转换工具：<br />
 * 从assets中的ts.tab读取成对的字符，建立字符映射<br />
 */
public final class ChineseConverter {
    private static ChineseConverter instance;
    private Map<Character, Character> charMap;

    private ChineseConverter(Context context) throws IOException {
        // 1. 读取文件
        List<Character> characters = readCharacters(context, "ts.tab", "UTF-8");
        // 2. 字符必须成对出现
        if (characters.size() % 2 != 0) {
            // Every char read, line breaks included, counts toward the pairing, so an odd total
            // means the list cannot be split into pairs.
            throw new RuntimeException("The conversion table may be damaged or not exists");
        }
        // 3. 转为map格式存储
        charMap = new HashMap<Character, Character>();
        for (int i = 0; i < characters.size(); i += 2) {
            // The second char of each pair is the key and the first is the value, so a pair read
            // as AB maps B to A; a repeated key keeps the value from its last pair.
            charMap.put(characters.get(i + 1), characters.get(i));
        }

    }

    public static ChineseConverter getInstance(Context context) throws IOException {
        if (instance == null) {
            instance = new ChineseConverter(context);
        }
        return instance;
    }

    private static List<Character> readCharacters(Context context, String filePath, String charset)
            throws IOException {
        List<Character> characters = new ArrayList<Character>();
        InputStream inputStream = context.getResources().getAssets().open(filePath);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        int c;
        // read returns one UTF-16 char at a time and -1 at the end of the stream.
        while ((c = bufferedReader.read()) != -1) {
            characters.add((char) c);
        }
        bufferedReader.close();
        return characters;
    }

    /**
     * Convert a single character.
     * 
     * @param c
     *            the character to convert
     * @return the mapped character, or c itself if no such mapping
     */
    public final Character convert(char c) {
        // Characters missing from the table come back unchanged.
        if (charMap.get(Character.valueOf(c)) == null) {
            return Character.valueOf(c);
        }
        return charMap.get(Character.valueOf(c));
    }


}
