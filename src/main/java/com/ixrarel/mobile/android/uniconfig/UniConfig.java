/*
 * Keeps a set of configuration files in the app's private storage, seeds them from bundled assets
 * or resources, and refreshes them in the background. start copies the bundled master list into
 * storage and replaces it when the bundled copy has a higher ver. It then loads the list's entries
 * into the static properties map, keyed by local path. getFile serves a stored file, falling back
 * to a .def copy, and queues at most one update per path per interval. ConfigUpdateTask fetches
 * new content, writes it under the base directory and persists the master list, with the shared
 * static maps guarded by the properties lock.
 */
package com.ixrarel.mobile.android.uniconfig;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Base64;

import com.ixrarel.mobile.android.uniconfig.a.Logger;
import com.ixrarel.mobile.android.uniconfig.b.ConfigFetcher;
import com.ixrarel.mobile.android.uniconfig.util.FileUtil;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.uniconfig.c.TaskRunner;
import com.ixrarel.mobile.android.uniconfig.data.ConfigFileData;
import com.ixrarel.mobile.android.uniconfig.data.ConfigPropertyData;
import com.ixrarel.mobile.android.uniconfig.data.ConfigRequestData;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UniConfig
{
    /**
     * Configuration entries keyed by local path; static, so every instance and every update task
     * share them, and each access in this class holds this map's lock.
     */
    private final static HashMap<String, ConfigPropertyData> properties = new HashMap<>();
    /**
     * Time in milliseconds when an update was last queued for each local path; read and written
     * only while holding the properties lock.
     */
    private final static HashMap<String, Long> lastCheckTimes           = new HashMap<>();
    /**
     * Parsed master list; null until parseConfig succeeds, and checkMainConfig does nothing while
     * it is null.
     */
    private static ConfigFileData mainConfig                            = null;
    /**
     * Storage root, set on each construction to the files dir plus /conf/, so a relative path such
     * as conf/uni_conf.json resolves to filesDir/conf/conf/uni_conf.json.
     */
    private static String baseDir                                       = null;

    /**
     * Held weakly so this object does not keep the Context alive; getDefaultFile skips extraction
     * once it has been collected.
     */
    private WeakReference<Context> contextRef = null;
    private UniConfigBuilder       options    = null;

    public UniConfig(Context context)
    {
        this.contextRef = new WeakReference<Context>(context);

        // Lowers the log threshold from 100 to 1 only for debuggable apps, so logThrowable prints
        // stack traces there and stays silent otherwise.
        if(Logger.isDebuggable(context))
        {
            com.ixrarel.mobile.android.uniconfig.a.Logger.setLevel(1);
        }

        UniConfig.baseDir = String.format("%s%s%s", context.getFilesDir()
                                                           .toString(), File.separator, "conf/");
    }

    /**
     * Must follow construction because it relies on baseDir; with no application set it does
     * nothing and the properties map stays empty.
     */
    public void start(UniConfigBuilder options)
    {
        this.options = options;

        if(options.application != null)
        {
            File defaultMainConfig = new File(UniConfig.baseDir + "conf/uni_conf.json");

            // Seeds storage from the bundled asset when the stored copy is missing or empty; a
            // failed copy is only logged.
            if(!defaultMainConfig.exists() || defaultMainConfig.length() < 1)
            {
                try
                {
                    defaultMainConfig.getParentFile()
                                     .mkdirs();
                    FileUtil.writeStream(options.application.getAssets()
                                                            .open("conf/uni_conf.json"), defaultMainConfig);
                }
                catch(IOException e)
                {
                    Logger.logThrowable(e);
                }
            }

            // If main_json is empty or unreadable, the JSON parse below throws and the version
            // comparison is skipped.
            String main_json = FileUtil.readFile(defaultMainConfig.getPath());
            String def_json  = "";

            try
            {
                def_json = FileUtil.readStream(options.application.getAssets()
                                                                  .open("conf/uni_conf.json"), "UTF-8");
                JSONObject mainObj = new JSONObject(main_json);

                JSONObject defObj = new JSONObject(def_json);

                // The bundled list wins when its ver is higher, for example 3 against a stored 2,
                // and stored files whose bundled entry ver also rose are deleted so the next
                // getFile extracts them again.
                if(defObj.getInt("ver") > mainObj.getInt("ver"))
                {
                    // Index of the stored entries by local path, so each bundled entry can be
                    // matched to its stored version.
                    java.util.HashMap<String, ConfigPropertyData> mg = new java.util.HashMap<String, ConfigPropertyData>();
                    ConfigFileData main_config = JsonHelper.fromJson(ConfigFileData.class, main_json);

                    if(main_config != null)
                    {
                        for(ConfigPropertyData conf : main_config.getConfList())
                        {
                            mg.put(conf.getLocalPath(), conf);
                        }
                    }

                    ConfigFileData def_config = JsonHelper.fromJson(ConfigFileData.class, def_json);

                    if(def_config != null)
                    {
                        for(ConfigPropertyData conf : def_config.getConfList())
                        {
                            ConfigPropertyData subConf = mg.get(conf.getLocalPath());

                            if(subConf != null)
                            {
                                // Entry versions are strings parsed as ints; a non-numeric ver
                                // throws into the outer catch and skips the rest of the upgrade.
                                int subVer = Integer.parseInt(subConf.getVer());

                                if(Integer.parseInt(conf.getVer()) > subVer)
                                {
                                    // Both the served file and its .def fallback are removed,
                                    // since getFile would otherwise keep returning the old
                                    // content.
                                    File f = new File(UniConfig.baseDir, conf.getLocalPath());
                                    f.delete();
                                    f = new File(UniConfig.baseDir, conf.getLocalPath() + ".def");
                                    f.delete();
                                }
                            }
                        }
                    }

                    try
                    {
                        FileUtil.writeStream(options.application.getAssets()
                                                                .open("conf/uni_conf.json"), defaultMainConfig);
                    }
                    catch(Exception e)
                    {
                        Logger.logThrowable(e);
                    }
                    // Parsing uses the bundled text from here on, even if the rewrite above
                    // failed.
                    main_json = def_json;
                }
            }
            catch(Exception e)
            {
                Logger.logThrowable(e);
            }

            try
            {
                // Falls back to the bundled text when the stored one is empty; if parsing throws,
                // the whole storage directory is deleted so the next start seeds it again from
                // assets.
                parseConfig(!TextUtils.isEmpty(main_json) ? main_json : def_json);
            }
            catch(Exception e)
            {
                Logger.logThrowable(e);
                FileUtil.deleteDir(UniConfig.baseDir);
            }
        }
    }

    /**
     * Queues a fetch for the master list, then one for each known entry, all through TaskRunner.
     */
    public void checkUpdates()
    {
        checkMainConfig();
        checkAllProperties();
    }

    /**
     * Replaces mainConfig and adds or overwrites map entries by local path; entries no longer
     * listed stay in the map.
     */
    private void parseConfig(String json)
    {
        mainConfig = JsonHelper.fromJson(ConfigFileData.class, json);

        if(mainConfig != null)
        {
            synchronized(properties)
            {
                for(ConfigPropertyData conf : mainConfig.getConfList())
                {
                    properties.put(conf.getLocalPath(), conf);
                }
            }
        }
    }

    /**
     * Queues one task per entry and stamps its check time, so getFile will not queue another for
     * that path until the interval passes.
     */
    private void checkAllProperties()
    {
        if(properties != null)
        {
            synchronized(properties)
            {
                for(ConfigPropertyData pp : properties.values())
                {
                    TaskRunner.execute(new ConfigUpdateTask(this.options, pp.getKey(), pp.getVer(), pp.getLocalPath()));
                    lastCheckTimes.put(pp.getLocalPath(), System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * The request url is used as the entry's local path relative to baseDir; a missing or empty
     * file is first filled from the .def fallback.
     */
    public File getFile(ConfigRequestData requestData)
    {
        String url = requestData.getUrl();
        File   ret = new File(UniConfig.baseDir + url);

        //如果文件不存在
        if(!ret.exists() || ret.length() < 1)
        {
            ret = getDefaultFile(requestData);
            FileUtil.copyFile(ret, new File(UniConfig.baseDir + url));
        }

        //拉起一次更新
        synchronized(properties)
        {
            ConfigPropertyData conf = properties.get(url);
            Long               last = lastCheckTimes.get(url);
            long               now  = System.currentTimeMillis();

            if(conf != null)
            {
                // Throttles per path: with the default 30-minute interval, a request 10 minutes
                // after the last queue returns without fetching, while one 31 minutes later queues
                // a task. Urls with no map entry never trigger an update.
                if(last == null || (now - last) > options.updateIntervalMillis)
                {
                    TaskRunner.execute(new ConfigUpdateTask(this.options, conf.getKey(), conf.getVer(), requestData.getUrl()));
                    lastCheckTimes.put(url, now);
                }
            }
        }

        return ret;
    }

    /**
     * The fallback lives at url plus .def under baseDir and is extracted only when missing or
     * empty. The returned file may still not exist if the context is gone, the from-type is not 1
     * to 3, or extraction failed.
     */
    public File getDefaultFile(ConfigRequestData requestData)
    {
        String url     = requestData.getUrl();
        File   tmpFile = new File(UniConfig.baseDir + url + ".def");

        if(!tmpFile.exists() || tmpFile.length() < 1)
        {
            try
            {
                Context context = this.contextRef.get();

                if(context != null)
                {
                    // From-type 1 reads an asset at the url path, 2 an XML resource rebuilt as
                    // text, and 3 a raw resource; both resource cases resolve the url through
                    // getResourceId.
                    switch(requestData.getFromType())
                    {
                        case 1:
                        {
                            FileUtil.writeStream(context.getAssets()
                                                        .open(requestData.getUrl()), tmpFile);
                            break;
                        }
                        case 2:
                        {
                            int resId = getResourceId(context, requestData.getUrl());

                            // Id 0 means the resource was not found, so XML extraction is skipped;
                            // the raw case below has no such check and relies on the catch.
                            if(resId != 0)
                            {
                                XmlResourceParser parser = context.getResources()
                                                                  .getXml(resId);
                                String xml = readXml(parser);
                                parser.close();

                                if(!TextUtils.isEmpty(xml))
                                {
                                    FileUtil.writeString(xml, tmpFile);
                                }
                            }
                            break;
                        }
                        case 3:
                        {
                            int resId = getResourceId(context, requestData.getUrl());
                            FileUtil.writeStream(context.getResources()
                                                        .openRawResource(resId), tmpFile);
                            break;
                        }
                    }
                }
            }
            catch(Exception e)
            {
                Logger.logThrowable(e);
            }
        }

        return tmpFile;
    }

    /**
     * Splits at the last dot into resource name and type, so settings.xml gives name settings and
     * type xml. A url with no dot, or only a leading one, leaves both empty and yields 0. Lookup
     * tries the context class's Java package first, then the app package name.
     */
    private int getResourceId(Context context, String url)
    {
        int    lastDotPos = url.lastIndexOf(".");
        String tp         = "";
        String name       = "";

        if(lastDotPos > 0)
        {
            tp = url.substring(0, lastDotPos);
            name = url.substring(lastDotPos + 1);
        }

        int id = context.getResources()
                        .getIdentifier(tp, name, context.getClass()
                                                        .getPackage()
                                                        .getName());

        if(id == 0)
        {
            id = context.getResources()
                        .getIdentifier(tp, name, context.getPackageName());
        }

        return id;
    }

    /**
     * Rebuilds text from a compiled XML resource by walking parser events, writing start tags with
     * html-encoded attribute values, end tags and encoded text, and skipping other events. Each
     * start tag keeps a space before the closing bracket, and an error returns whatever was built
     * after the header.
     */
    private String readXml(XmlResourceParser parser)
    {
        StringBuilder ret = new StringBuilder("<?xml version='1.0' encoding='utf-8'?>");

        try
        {
            while(parser.getEventType() != XmlResourceParser.END_DOCUMENT)
            {
                if(parser.getEventType() == XmlResourceParser.START_TAG)
                {
                    String eleName = parser.getName();
                    ret.append("<");
                    ret.append(eleName);
                    ret.append(" ");
                    int cnt = parser.getAttributeCount();

                    for(int i = 0; i < cnt; i++)
                    {
                        ret.append(parser.getAttributeName(i))
                           .append("=\"")
                           .append(TextUtils.htmlEncode(parser.getAttributeValue(i)))
                           .append("\" ");
                    }

                    ret.append(">");
                }
                else if(parser.getEventType() == XmlResourceParser.END_TAG)
                {
                    ret.append("</")
                       .append(parser.getName())
                       .append(">");
                }
                else if(parser.getEventType() == XmlResourceParser.TEXT)
                {
                    ret.append(TextUtils.htmlEncode(parser.getText()));
                }

                parser.next();
            }
        }
        catch(Exception e)
        {
            Logger.logThrowable(e);
        }

        return ret.toString();
    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first. The appended
     * separator makes a sibling such as conf2 fail the prefix test, and baseDir itself fails too;
     * any IO error counts as outside.
     */
    private static boolean isInsideBaseDir(File file)
    {
        try
        {
            String base = new File(UniConfig.baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        }
        catch(IOException e)
        {
            Logger.logThrowable(e);
            return false;
        }
    }

    /**
     * Requested under key uni_config with the list's current ver; run treats any local path
     * missing from properties as the master list.
     */
    private void checkMainConfig()
    {
        if(UniConfig.mainConfig == null)
        {
            return;
        }
        TaskRunner.execute(new ConfigUpdateTask(this.options, "uni_config", UniConfig.mainConfig.getVer(), "conf/uni_conf.json"));
    }

    /**
     * Fetches one config by key and current version, then applies the response; options, key,
     * version and local path are fixed when the task is built.
     */
    private final static class ConfigUpdateTask implements Runnable
    {
        private UniConfigBuilder options = null;

        private String key       = "";
        private String version   = "0";
        private String localPath = "";

        public ConfigUpdateTask(UniConfigBuilder options, String key, String version, String localPath)
        {
            this.options = options;
            this.key = key;
            this.version = version;
            this.localPath = localPath;
        }

        @Override
        public void run()
        {
            // The request combines builder-wide identity (channel, config key and version,
            // product, user, token) with this entry's version and key.
            ConfigFetcher fetcher = new ConfigFetcher(this.options.channel, this.options.configKey, this.options.configVersion, this.options.product, this.version, this.key, this.options.userId, this.options.token);
            String        json    = fetcher.fetch();

            if(!TextUtils.isEmpty(json))
            {
                try
                {
                    // The response is an object whose every member holds an int ver and a Base64
                    // content string; members are applied in turn, each under the properties lock.
                    JSONObject     result = new JSONObject(json);
                    JSONArray      keys   = result.names();
                    JSONObject     conf   = null;
                    int            ver    = 0;
                    String         con    = "";
                    byte[]         ct     = null;

                    if(keys != null)
                    {
                        for(int i = 0; i < keys.length(); i++)
                        {
                            conf = result.getJSONObject(keys.get(i)
                                                            .toString());

                            ver = conf.getInt("ver");
                            con = conf.getString("content");

                            // Content is decoded from Base64 and read as UTF-8 text; malformed
                            // Base64 throws, and the catch drops the remaining members.
                            ct = Base64.decode(con, Base64.DEFAULT);

                            if(ct != null)
                            {
                                con = new String(ct, "UTF-8");
                            }

                            synchronized(properties)
                            {
                                ConfigPropertyData reqProperty = properties.get(this.localPath);

                                //主配置：合并配置列表
                                if(reqProperty == null)
                                {
                                    // Master-list branch: records the new ver and merges the
                                    // fetched list. New paths are added with their own versions,
                                    // while known paths only take the new key and keep their
                                    // stored version until their own fetch.
                                    UniConfig.mainConfig.setVer(String.valueOf(ver));
                                    ConfigFileData cfd = JsonHelper.fromJson(ConfigFileData.class, con);

                                    if(cfd != null && cfd.getConfList() != null)
                                    {
                                        for(ConfigPropertyData pp : cfd.getConfList())
                                        {
                                            ConfigPropertyData oldpp = properties.get(pp.getLocalPath());

                                            if(oldpp == null)
                                            {
                                                properties.put(pp.getLocalPath(), pp);
                                            }
                                            else
                                            {
                                                oldpp.setKey(pp.getKey());
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    File target = new File(UniConfig.baseDir + this.localPath);

                                    // Writes only targets that resolve under baseDir, and raises
                                    // the in-memory ver only together with the write, so later
                                    // requests report the version on disk.
                                    if(isInsideBaseDir(target))
                                    {
                                        reqProperty.setVer(String.valueOf(ver));
                                        FileUtil.writeString(con, target);
                                    }
                                }

                                // Persists mainConfig after every member, including any ver set
                                // above.
                                FileUtil.writeString(JsonHelper.getInstance()
                                                             .toJson(mainConfig), new File(UniConfig.baseDir + "conf/uni_conf.json"));
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    Logger.logThrowable(e);
                }
            }
        }
    }

    /**
     * Collects the settings for start and the fetcher; build passes the application as the
     * Context, so setApplication must come before build.
     */
    public static final class UniConfigBuilder
    {
        private Application application      = null;
        private String      configPath        = "conf/uni_conf.json";
        private String      channel           = "";
        private String      configKey         = "uni_config";
        private String      configVersion     = "0";
        private String      product           = "mga";
        private String      userId            = "";
        private String      token             = "";
        /**
         * Minimum gap between queued updates for one path, 30 minutes by default.
         */
        private long        updateIntervalMillis = 30 * 60 * 1000L;

        public UniConfigBuilder()
        {

        }

        public UniConfigBuilder setToken(String token)
        {
            this.token = token;
            return this;
        }

        public UniConfigBuilder setConfigKey(String configKey)
        {
            this.configKey = configKey;
            return this;
        }

        public UniConfigBuilder setConfigVersion(String configVersion)
        {
            this.configVersion = configVersion;
            return this;
        }

        public UniConfigBuilder setProduct(String product)
        {
            this.product = product;
            return this;
        }

        public UniConfigBuilder setApplication(Application app)
        {
            this.application = app;
            return this;
        }

        public UniConfigBuilder setChannel(String channel)
        {
            this.channel = channel;
            return this;
        }

        /**
         * Runs construction and then start, so the returned instance already has storage seeded
         * and the master list loaded.
         */
        public UniConfig build()
        {
            UniConfig ret = new UniConfig(this.application);
            ret.start(this);
            return ret;
        }
    }
}
