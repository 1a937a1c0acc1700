package com.ixrarel.mobile.android.uniconfig.data;

/**
 * One entry of the main config list: the server's key of a config file, the version held here and
 * the file's path under the config folder.
 */
public class ConfigPropertyData
{
    private String key       = "";
    private String ver       = "0";
    private String localPath = "";

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getVer()
    {
        return ver;
    }

    public void setVer(String ver)
    {
        this.ver = ver;
    }

    public String getLocalPath()
    {
        return localPath;
    }
}
