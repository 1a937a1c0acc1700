/*
 * Stores downloaded patch files under androidPatch in the app's files directory, each named by the
 * hash in its patch data. savePatch writes the stream to a newly created file and deletes it if
 * the copy throws. It reports success only when the file's MD5 equals that hash. getPatchPath,
 * checkPatchExists, savePatch and deletePatch first check through canonical paths that the name
 * stays inside the patch directory. deletePatch also removes the matching .dex through Nuwa, and
 * convertToDex copies a file to its path plus .dex.
 */
package com.ixrarel.mobile.android.patch;

import android.content.Context;

import cn.dalderel.nuwa.Nuwa;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.util.IoUtils;
import com.ixrarel.mobile.android.patch.net.PatchData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchFileManager
{
  final String patchDir = "/androidPatch/";
  final String dexSuffix = ".dex";
  String patchDirPath = null;
  private Context context = null;
  final String TAG = "patchFileManager";
  
  public PatchFileManager(Context context)
  {
    this.context = context;
    // The trailing slash lets file names be appended directly.
    this.patchDirPath = (context.getFilesDir().getAbsolutePath() + "/androidPatch/");
    ensureDir();
  }
  
  private void ensureDir()
  {
    File fileDir = new File(this.patchDirPath);
    fileDir.mkdirs();
  }
  
  public String getPatchPath(PatchData patchData)
  {
    if (patchData.newPatchInfo == null)
    {
      return null;
    }
    String patchFileName = patchData.newPatchInfo.fileHash;
    // A null or escaping name returns null, as does a file that does not exist yet.
    if (!isInPatchDir(patchFileName)) {
      return null;
    }
    String patchPath = resolvePatchPath(this.patchDirPath, patchFileName);
    
    Logger.trace("patchFileManager", "getPatchPath =" + patchPath, new Object[0]);
    
    return patchPath;
  }
  
  public boolean hasPatch(PatchData patchData)
  {
    String patchPath = getPatchPath(patchData);
    return null != patchPath;
  }
  
  public void deletePatch(PatchData patchData)
  {
    if (patchData.newPatchInfo == null) {
      return;
    }
    String patchFileName = patchData.newPatchInfo.fileHash;
    if (!isInPatchDir(patchFileName)) {
      return;
    }
    deleteFile(this.patchDirPath + patchFileName);
    
    // Nuwa gets the hash plus .dex; for example, abc becomes abc.dex.
    Nuwa.delPatch(this.context, getDexFileName(patchData));
  }
  
  public synchronized boolean checkPatchExists(PatchData patchData)
    throws IOException
  {
    if (patchData.newPatchInfo == null) {
      return false;
    }
    ensureDir();
    String patchFileName = patchData.newPatchInfo.fileHash;
    if (!isInPatchDir(patchFileName)) {
      return false;
    }
    return fileExists(this.patchDirPath + patchFileName);
  }
  
  public synchronized boolean savePatch(PatchData patchData, InputStream inputStream)
    throws IOException
  {
    boolean success = false;
    if (inputStream == null) {
      return false;
    }
    ensureDir();
    if (!isInPatchDir(patchData.newPatchInfo.fileHash)) {
      return false;
    }
    String fullPath = this.patchDirPath + patchData.newPatchInfo.fileHash;
    
    // createNewFile returns false if the file already exists, so an existing patch is not
    // overwritten and the save reports false.
    boolean create = createFile(fullPath);
    boolean md5Same = false;
    if (create)
    {
      OutputStream outputStream = new FileOutputStream(fullPath);
      boolean written = false;
      try
      {
        IoUtils.copy(inputStream, outputStream);
        written = true;
      }
      finally
      {
        try
        {
          outputStream.close();
        }
        finally
        {
          // Removes the partial file when the copy threw, so a later save can create it again.
          if (!written) {
            deleteFile(fullPath);
          }
        }
      }
      String md5 = StringUtils.getFileMd5(fullPath);
      // On an MD5 mismatch the file stays on disk and the result is false.
      md5Same = patchData.newPatchInfo.fileHash.equals(md5);
    }
    if ((create) && (md5Same)) {
      checkPatchExists(patchData);
    }
    Logger.trace("patchFileManager", "patchSaveLocal   create =" + create + "| md5Same=" + md5Same, new Object[0]);
    if ((create) && (md5Same)) {
      success = true;
    }
    return success;
  }
  
  public String convertToDex(String absPath)
  {
    String dexPath = absPath;
    final File file = new File(dexPath);
    // Example: /x/p becomes /x/p.dex; on an IOException the original path is returned.
    File dexFile = new File(dexPath + ".dex");
    try
    {
      boolean res = copyFile(file, dexFile);
      if (res) {
        dexPath = dexFile.getAbsolutePath();
      }
    }
    catch (IOException e) {}
    return dexPath;
  }
  
  private String getDexFileName(PatchData patchData)
  {
    return patchData.newPatchInfo.fileHash + ".dex";
  }
  
  private boolean isInPatchDir(String fileName)
  {
    if (fileName == null) {
      return false;
    }
    try
    {
      String base = new File(this.patchDirPath).getCanonicalPath();
      String path = new File(this.patchDirPath + fileName).getCanonicalPath();
      // Appending the separator means the directory itself, or a sibling that shares its prefix,
      // does not count as inside.
      return path.startsWith(base + File.separator);
    }
    catch (IOException e)
    {
      return false;
    }
  }
  
  private String resolvePatchPath(String patchDir, String fileName)
  {
    File file = new File(patchDir + fileName);
    if (file.exists()) {
      return file.getAbsolutePath();
    }
    return null;
  }
  
  public boolean deleteFile(String fullPath)
  {
    File file = new File(fullPath);
    return file.delete();
  }
  
  private boolean createFile(String fullPath)
    throws IOException
  {
    File file = new File(fullPath);
    return file.createNewFile();
  }
  
  private boolean fileExists(String fullPath)
  {
    File file = new File(fullPath);
    return file.exists();
  }
  
  public boolean copyFile(File src, File dst)
    throws IOException
  {
    // Both streams are closed in finally blocks; the result is true whenever no exception is
    // thrown.
    InputStream inputStream = new FileInputStream(src);
    try
    {
      OutputStream outputStream = new FileOutputStream(dst);
      try
      {
        IoUtils.copy(inputStream, outputStream);
      }
      finally
      {
        outputStream.close();
      }
    }
    finally
    {
      inputStream.close();
    }
    return true;
  }
}
