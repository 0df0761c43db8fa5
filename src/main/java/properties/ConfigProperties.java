/*
 * Loads config.properties from the classpath root into one Properties object when the class is
 * first initialised, through an eagerly built singleton. Each getter returns the raw string stored
 * under its key, or null when the key is absent. The two date-format keys are read through static
 * methods, and the rest through the instance from getInstance.
 */
package properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Settings of the client, read once from config.properties on the classpath.
 */
public final class ConfigProperties {

    /**
     * Built during class initialisation, so a failed read surfaces as ExceptionInInitializerError
     * on first use of the class, and as NoClassDefFoundError on later uses.
     */
    private static final ConfigProperties INSTANCE = new ConfigProperties();

    private final Properties props = new Properties();

    private ConfigProperties() {
        // A missing file makes getResourceAsStream return null, and Properties.load then throws
        // NullPointerException, which this catch does not handle.
        try (InputStream in = ConfigProperties.class.getResourceAsStream("/config.properties")) {
            props.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException("No se pudo leer config.properties", e);
        }
    }

    public static ConfigProperties getInstance() {
        return INSTANCE;
    }

    public static String getFormatDateCli() {
        return INSTANCE.props.getProperty("formatDateCli");
    }

    public static String getFormatDateWs() {
        return INSTANCE.props.getProperty("formatDateWs");
    }

    public String getProtocol() {
        return props.getProperty("protocol");
    }

    public String getServer() {
        return props.getProperty("server");
    }

    public String getApp() {
        return props.getProperty("app");
    }

    public String getResource() {
        return props.getProperty("resource");
    }

    public String getUpload() {
        return props.getProperty("upload");
    }

    public String getDeleteContainer() {
        return props.getProperty("deleteContainer");
    }

    public String getDeleteRangeDate() {
        return props.getProperty("deleteRangeDate");
    }

    public String getDownloadContainer() {
        return props.getProperty("downloadContainer");
    }

    public String getDownloadUrlCont() {
        return props.getProperty("downloadUrlCont");
    }

    public String getDownloadRangeDate() {
        return props.getProperty("downloadRangeDate");
    }
}
