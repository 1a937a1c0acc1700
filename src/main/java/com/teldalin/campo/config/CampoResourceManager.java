/*
 * Manages a campo's local web resources: it copies assets and files, unpacks zip bundles and
 * answers WebView resource requests from disk. Bundles live under CampoManager.basePath in folders
 * named campo name, dash, version, and both interceptRequest and loadConfig build paths that way.
 * loadConfig parses config4campo.json from the current bundle folder once and keeps it for
 * getRelativeUrl. Version and key settings sit in a CampoConfig owned by this instance.
 */
package com.teldalin.campo.config;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.jsobject.Config4Campo;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.MapClientHolder;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.util.VersionComparator;
import com.ixrarel.mobile.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CampoResourceManager {

	CampoConfig campoConfig;
	/**
	 * Filled lazily by loadConfig. It stays null while the config file is missing or empty, so
	 * each later call retries the read.
	 */
	private Config4Campo cachedConfig = null;

	public CampoResourceManager(String campoName) {
		campoConfig = new CampoConfig(campoName);
	}

	public String getBundleVersion() {
		return campoConfig.getBundleVersion();
	}

	public boolean isLibraryReady() {
		MapConfig config = MapConfig.getInstance();
		return config.isResFromSdCard();
	}
	
	public void setBundleVersion(final String version) {
		// A null or empty version is ignored and the previous one, initially "0.1", stays;
		// setConfigVersion has no such check.
		if(!TextUtils.isEmpty(version)) {
			campoConfig.setBundleVersion(version);
		}
	}

	public String getConfigVersion() {
		return campoConfig.getConfigVersion();
	}

	public void setConfigVersion(final String version) {
		campoConfig.setConfigVersion(version);
	}

	public String getCampoKey() {
		return campoConfig.getCampoKey();
	}

	public void setCampoKey(String key) {
		campoConfig.setCampoKey(key);
	}

	public boolean isEnabled() {
		return campoConfig.isEnabled();
	}

	public void copyAsset(Context context, String assetFilePath,
			String outputFolder) {

		final int buffer_size = 1024;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open(assetFilePath);
			File dst = new File(outputFolder);
			if (!dst.exists()) {
				dst.mkdirs();
			}
			// Only the file name is kept, and it is appended to outputFolder with nothing between
			// them, so outputFolder must end with a separator: "www/app.zip" into "/sdcard/campo/"
			// writes "/sdcard/campo/app.zip".
			final int index = assetFilePath.lastIndexOf(File.separator);
			if (index >= 0) {
				assetFilePath = assetFilePath.substring(index + 1,
						assetFilePath.length());
			}
			out = new FileOutputStream(String.format("%s%s", outputFolder,
					assetFilePath));
			byte[] buffer = new byte[buffer_size];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Streams are closed inside the try so close errors reach the catch, then nulled so
			// finally only closes streams an exception left open.
			in.close();
			in = null;
			out.close();
			out = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}

	}

    /**
     * Mirrors a tree by replacing every occurrence of resourceKey in each absolute path:
     * "/data/res/js/a.js" with "res" and "cache" becomes "/data/cache/js/a.js".
     */
    public void copyDirectory(File directory, String resourceKey, String redictory)
			 {
		File[] filelist = directory.listFiles();
		String cacheFilePath;
		for (File file : filelist) {
			cacheFilePath = file.getAbsolutePath().replace(resourceKey, redictory);
			if (file.isDirectory()) {
				new File(cacheFilePath).mkdirs();
				copyDirectory(file, resourceKey, redictory);
			} else {
				String dirPath = cacheFilePath.substring(0,
						cacheFilePath.lastIndexOf(File.separator));
				new File(dirPath).mkdirs();
				copyFile(file.getAbsolutePath(), cacheFilePath);
			}
		}
	}

	public void copyFile(String srcPath, String dstPath) {
		 
		final int buffer_size = 1024;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = null;
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(dstPath);
			byte buffer[] = new byte[buffer_size];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.close();
			out = null;
		} catch (IOException e) {
			 // Errors are logged, not thrown, so a failed file does not stop copyDirectory.
			 Logger.logException(e);    
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}
	}

    public void unzipFile(String zipFileName, String outFileDir) throws IOException{

		Logger.logDebug("UNZIP", "Start unzip file: "+outFileDir);
		 
    	ZipFile zipFile = new ZipFile(zipFileName);
    	try {
    	final String baseDirPath = new File(outFileDir).getCanonicalPath();
    	// The trailing separator keeps a sibling such as "/out2/x" from passing as inside "/out".
    	final String baseDirPrefix = baseDirPath.endsWith(File.separator) ? baseDirPath : baseDirPath + File.separator;
    	Enumeration<? extends ZipEntry> entries = zipFile.entries();
     	while(entries.hasMoreElements()){
    		
    		final ZipEntry entry = (ZipEntry) entries.nextElement();
    		final String zipEntryName = entry.getName();
    		final String outFileName = String.format("%s%s%s", outFileDir,File.separator,zipEntryName);
    		Logger.logDebug("UNZIP","Unzip file entry: "+outFileName);
    		File outFile = new File(outFileName);
    		final String outFilePath = outFile.getCanonicalPath();
    		// Canonical paths resolve "..", so an entry like "../x" lands outside the base and
    		// aborts the whole unzip with IOException; files written before it remain.
    		if (!outFilePath.equals(baseDirPath) && !outFilePath.startsWith(baseDirPrefix)) {
    			zipFile.close();
    			throw new IOException("Zip entry is outside of the target folder: " + zipEntryName);
    		}
    		if (entry.isDirectory()) {
                if(!outFile.mkdirs()){
                	Logger.logDebug("UNZIP","Make folders failed: "+outFileName);
                }
    		} else {
    			
    			final File parentFolder = outFile.getParentFile();
                if (!parentFolder.exists()) {
                    if(!parentFolder.mkdirs()){
                    	Logger.logDebug("UNZIP","Make folders failed: "+outFile.getParent());
                    }
                }
                FileSizeFormatter.writeStreamToFile(zipFile.getInputStream(entry), outFile);
    		}
    	}
    	} finally {
    		zipFile.close();
    	}
    	Logger.logDebug("UNZIP", "Finished unzip file: "+outFileDir);
    }
	
	public boolean isZipValid(String zipFileName) {
		return FileSizeFormatter.isValidZip(zipFileName);
	}

	public void cleanOldVersions(final String campoName) {

		if (TextUtils.isEmpty(campoName)
				|| TextUtils.isEmpty(CampoManager.basePath)) {
			return;
		}
		final String basePath = CampoManager.basePath + campoName
				+ File.separator;
		File file = new File(basePath);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (File f : files) {
				// Each entry has its own try, so a failure is logged and the scan goes on.
				try {
					if (isVersionDirectory(f)) {
						isZipValid(f.getPath());
					}
				} catch (Exception e) {
					Logger.logError(e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * A child counts only if it is a directory and VersionComparator returns 2 for its name
	 * against the config version.
	 */
	private boolean isVersionDirectory(File folder) {
		String version = folder.getName();
		final String configVersion = getConfigVersion();
		int result = VersionComparator.compareVersion(version, configVersion);
		boolean isFolder = folder.isDirectory();
		boolean isVersionFolder = result == 2;
		return isFolder && isVersionFolder;
	}

	public InputStream openLocalFile(String localfile) {
		  
		// basePath and localfile are joined directly, so basePath must end with a separator. The
		// caller must close the returned stream; null means no regular file or an open failure.
		final String localFullPath = String.format("%s%s", CampoManager.basePath, localfile); 
		try {
			File file = new File(localFullPath);
			if (file.exists() && file.isFile()) {
					return new FileInputStream(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public WebResourceResponse interceptRequest(String requestUrl) {

		WebResourceResponse response = null;
		URL url;
		try {
			url = new URL(requestUrl);
		} catch (MalformedURLException e) {
			return response;
		}
		final String path = url.getPath().substring(1);
		if (path.indexOf(File.separator) > 0) {
			final String campoName = path.substring(0,
					path.indexOf(File.separator));
			String version = WebModuleRegistry.getModule(campoName)
					.getResourceDir();
			String localPath = campoName + "-" + version
					+ path.substring(campoName.length());
			String mimeType = "*/*";
			if(requestUrl.contains(".htm")){
				mimeType = "text/html";
			}else if (requestUrl.endsWith(".js")) {
				mimeType = "application/x-javascript";
			} else if (requestUrl.endsWith(".css")) {
				mimeType = "text/css";
			} else if (requestUrl.endsWith(".png")) {
				mimeType = "image/png";
			}
			InputStream in = openLocalFile(localPath);
			if (in != null) {
				response = new WebResourceResponse(mimeType, "UTF-8", in);
			} else {
				// On a local miss the campo prefix is swapped for the CordovaPlugins module
				// folder, served only for cordova.js, cordova_plugins.js or a plugins/ path; other
				// misses return null.
				WebModule cordovaModule = WebModuleRegistry
						.getModule("CordovaPlugins");
				localPath = localPath.replace(
						String.format("%s-%s", campoName, version),
						String.format("%s-%s", cordovaModule.getModuleId(),
								cordovaModule.getResourceDir()));
				if (Pattern.matches(".*/cordova.js$", requestUrl)
						|| Pattern.matches(
								"http[s]?://[:.A-Za-z0-9]*/[\\-.A-Za-z0-9]*/plugins/.*",
								requestUrl)
						|| Pattern.matches(".*/cordova_plugins.js$", requestUrl)) {
					InputStream cordovaIn = openLocalFile(localPath);
					if (cordovaIn != null) {
						response = new WebResourceResponse(mimeType, "UTF-8",
								cordovaIn);
					}
				} else {
					response = null;
				}
			}
			Logger.logInfo("H5加载本地文件： %s ", localPath);
		} else {
			response = null;
		}
		return response;
	}

	public String getRelativeUrl(String key) {
		StringBuilder sb = new StringBuilder();
		cachedConfig = loadConfig();
		if(cachedConfig == null) {
			return "";
		}else {
			String relUrl = cachedConfig.getRelativeUrl(key);
			// A missing key falls back to the "default" entry plus originKey: default
			// "index.html?a=1" and key "detail" give "index.html?a=1&originKey=detail"; with no
			// default the result is "".
			if (TextUtils.isEmpty(relUrl)) {
				sb.delete(0, sb.length());
				String defaultKey = "default";
				String defaultUrl = cachedConfig.getRelativeUrl(defaultKey);
				if (TextUtils.isEmpty(defaultUrl)) {
					return "";
				} else {
					sb.append(defaultUrl);
					// append origin key to data url
					if (defaultUrl.indexOf("?") > -1) {
						sb.append("&");
					} else {
						sb.append("?");
					}
					sb.append("originKey=").append(key);
					return sb.toString();
				}
			} else {
				return relUrl;
			}
		}
	}

	public Config4Campo loadConfig() {
		if (cachedConfig == null) {
			// Reads basePath + name + "-" + bundle version + separator + config4campo.json, e.g.
			// "shop-0.1/config4campo.json". Once parsed, later version changes don't trigger a
			// re-read.
			String jsonConfig = FileSizeFormatter
					.readFileText(CampoManager.basePath
							+ campoConfig.getCampoName() + "-"
							+ getBundleVersion() + File.separator
							+ campoConfig.getConfigFileName());
			if (!TextUtils.isEmpty(jsonConfig)) {
				cachedConfig = MapClientHolder.getInstance().fromJson(jsonConfig, Config4Campo.class);
			}
		}
		return cachedConfig;
	}
}
