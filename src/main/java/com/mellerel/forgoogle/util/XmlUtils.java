/*
 * Parses a preferences-style map file into a name-to-text map by walking the pull parser's events
 * once, from the start to the end of the document.
 */
package com.mellerel.forgoogle.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads Android's map XML: a &lt;map&gt; of &lt;string name="key"&gt;text&lt;/string&gt; entries.
 */
public class XmlUtils {

    /**
     * Every string entry, by name.
     */
    public static ConcurrentHashMap<String, ?> readMapXml(InputStream input) throws XmlPullParserException, IOException {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Only <string> tags are read. An entry without a name attribute is skipped, and a
            // repeated name keeps its last text.
            if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                // nextText leaves the parser on the end tag, so the loop's next() resumes after
                // the entry.
                String text = parser.nextText();
                if (name != null) {
                    map.put(name, text);
                }
            }
        }
        return map;
    }
}
