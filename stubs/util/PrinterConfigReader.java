// Stand-in for the printer SDK's config reader (not served). It reads the print config (PT_CONFIG)
// from print-config.properties beside this file: "print" lists the printer models, and
// "<model>.<key>" holds each model's settings.
package util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class PrinterConfigReader {
    public enum ConfigType {
        PT_CONFIG("print-config.properties");

        public final String fileName;

        ConfigType(String fileName) {
            this.fileName = fileName;
        }
    }

    public Properties config = new Properties();

    /**
     * A config that is not on the class path leaves this reader empty.
     */
    public void load(ConfigType type) {
        try (InputStream in = PrinterConfigReader.class.getResourceAsStream(type.fileName)) {
            if (in != null) {
                config.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The comma-separated entries of key, from index from on.
     */
    public ArrayList<String> getList(String key, int from) {
        ArrayList<String> list = new ArrayList<>();
        String value = config.getProperty(key);
        if (value != null) {
            String[] items = value.split(",");
            for (int i = from; i < items.length; i++) {
                list.add(items[i].trim());
            }
        }
        return list;
    }

    /**
     * Null when the section has no such key.
     */
    public String getValue(String section, String key) {
        String value = config.getProperty(section + "." + key);
        return value == null ? null : value.trim();
    }
}
