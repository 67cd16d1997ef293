/*
 * Writes a list to a file in the app cache folder as one marshalled Android Parcel holding an int
 * count and then the typed list, replacing any earlier file of that name. I/O errors are only
 * printed, so callers get no sign that the write failed.
 */
package com.quavatra.base.forum.cache;

import android.os.Parcel;

import com.quavatra.base.util.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ListCacheWriter {
    /**
     * The folder is AppConfig.rootDir followed directly by "cache/", so rootDir must already end
     * with a path separator.
     */
    private static final String cacheDir= AppConfig.rootDir+"cache/";

    public static String forumCacheKey="ANQUANQI_FORUM_CACHE";

    public static String postCacheKey="ANQUANQI_POST_CACHE";

    /**
     * The elements must be Parcelable for writeTypedList, and a reader has to read the int first
     * and then the typed list.
     */
    public static void saveList(String fileName,List list){
        File file=new File(cacheDir);
        if (!file.exists()){
            file.mkdirs();
        }
        try {
            File file1=new File(cacheDir+fileName);
            if (!file1.exists()){
                file1.createNewFile();
            }
            FileOutputStream outputStream=new FileOutputStream(file1);
            BufferedOutputStream out=new BufferedOutputStream(outputStream);
            // size followed by the typed list, written as a marshalled parcel
            Parcel parcel=Parcel.obtain();
            parcel.writeInt(list.size());
            parcel.writeTypedList(list);
            byte[] buff=parcel.marshall();
            out.write(buff);
            out.flush();
            out.close();
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
