package com.ixrarel.android.uiframwork.webview;

import android.util.Xml;

import com.ixrarel.mobile.android.uniconfig.data.KeyValuePair;
import com.ixrarel.mobile.android.util.log.Logger;

import org.apache.cordova.ConfigXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileReader;

/**
 * Reads a fetched web config file (config.xml) into its preferences, through Cordova's own config parser.
 */
public class WebConfigParser {
    private final ConfigXmlParser parser = new ConfigXmlParser();

    public void parse(File file) {
        try (FileReader reader = new FileReader(file)) {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(reader);
            parser.parse(xml);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public KeyValuePair getConfig() {
        return new KeyValuePair(parser.getPreferences().getAll());
    }
}
