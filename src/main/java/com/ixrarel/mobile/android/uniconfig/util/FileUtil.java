package com.ixrarel.mobile.android.uniconfig.util;

import com.ixrarel.mobile.android.uniconfig.a.Logger;
import com.ixrarel.mobile.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the config library: the config files, their packaged defaults and the main list
 * are read and written through these.
 */
public final class FileUtil
{
    private FileUtil()
    {
    }

    /** Copies the stream into the file (its folders made first) and closes the stream. */
    public static void writeStream(InputStream in, File target) throws IOException
    {
        File parent = target.getParentFile();
        if(parent != null)
        {
            parent.mkdirs();
        }
        try(InputStream src = in; OutputStream out = new FileOutputStream(target))
        {
            IoUtils.copy(src, out);
        }
    }

    public static void writeString(String content, File target)
    {
        try
        {
            writeStream(new java.io.ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), target);
        }
        catch(IOException e)
        {
            Logger.logThrowable(e);
        }
    }

    /** The stream's text in the given charset, the stream closed; null when it can't be read. */
    public static String readStream(InputStream in, String charset)
    {
        try(InputStream src = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(src, out);
            return out.toString(charset);
        }
        catch(IOException e)
        {
            Logger.logThrowable(e);
            return null;
        }
    }

    /** The file's UTF-8 text; an empty string when it is missing or can't be read. */
    public static String readFile(String path)
    {
        File file = new File(path);
        if(!file.isFile())
        {
            return "";
        }
        try
        {
            String text = readStream(new FileInputStream(file), "UTF-8");
            return text != null ? text : "";
        }
        catch(IOException e)
        {
            Logger.logThrowable(e);
            return "";
        }
    }

    public static void copyFile(File from, File to)
    {
        if(from == null || !from.isFile())
        {
            return;
        }
        try
        {
            writeStream(new FileInputStream(from), to);
        }
        catch(IOException e)
        {
            Logger.logThrowable(e);
        }
    }

    public static void deleteDir(String path)
    {
        deleteTree(new File(path));
    }

    private static void deleteTree(File file)
    {
        File[] children = file.listFiles();
        if(children != null)
        {
            for(File child : children)
            {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
