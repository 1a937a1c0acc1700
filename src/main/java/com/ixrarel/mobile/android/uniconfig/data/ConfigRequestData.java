package com.ixrarel.mobile.android.uniconfig.data;

/**
 * A config file asked for: its path under the config folder and where its packaged default comes
 * from (1 assets, 2 an xml resource, 3 a raw resource; see UniConfig.getDefaultFile).
 */
public class ConfigRequestData
{
    private String url;
    private int    fromType = 1;

    public ConfigRequestData(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getFromType()
    {
        return fromType;
    }

    public void setFromType(int fromType)
    {
        this.fromType = fromType;
    }
}
