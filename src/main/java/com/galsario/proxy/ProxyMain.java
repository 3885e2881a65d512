/*
 * Starts the proxy from the command line. It picks a config file path, loads that file as
 * properties and copies the known keys into a ProxyServer.ProxyConfig, then starts a ProxyServer
 * with it. If the config fails to load, the error is logged and usage is printed, but startup
 * still goes on with whatever was loaded, so unset fields keep their ProxyConfig defaults.
 */
package com.galsario.proxy;

import java.io.FileInputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyMain {
    private static final Logger LOG = LoggerFactory.getLogger("ST-H2W");

    private static final String CONFIG_PROPERTY = "H2W_CONF";

    public static void main(String[] args) {
        // Config path: system property, overridden by environment, overridden by -c
        String config = System.getProperty(CONFIG_PROPERTY);
        if (System.getenv().containsKey(CONFIG_PROPERTY)) {
            config = System.getenv(CONFIG_PROPERTY);
        }
        int i;
        // Unknown arguments are ignored, and a later -c overrides an earlier one.
        for (i = 0; i < args.length; ) {
            String arg = args[i++];
            if ("-c".equals(arg) || "--config".equals(arg)) {
                // If -c is the last argument it has no value, so usage is printed and main returns
                // without starting the server.
                if (i >= args.length) {
                    printUsage();
                    return;
                }
                config = args[i++];
            }
            if ("-h".equals(arg) || "--help".equals(arg)) {
                printUsage();
                return;
            }
        }
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(config)) {
            properties.load(in);
        } catch (Exception e) {
            LOG.warn("Failed to load config file " + config + "\n", e);
            printUsage();
        }
        try {
            ProxyServer.ProxyConfig proxyConfig = new ProxyServer.ProxyConfig();
            // Unrecognised keys are skipped. parseBoolean gives false for anything but "true" (any
            // case). A non-numeric bindPort throws NumberFormatException, which is caught below,
            // so the server is not started.
            for (String key : properties.stringPropertyNames()) {
                switch (key) {
                    case "bindAddress":
                        proxyConfig.bindAddress = properties.getProperty(key);
                        break;
                    case "bindPort":
                        proxyConfig.bindPort = Integer.parseInt(properties.getProperty(key));
                        break;
                    case "verifyHostname":
                        proxyConfig.verifyHostname = Boolean.parseBoolean(properties.getProperty(key));
                        break;
                }
            }
            ProxyServer server = new ProxyServer();
            server.setConfig(proxyConfig);
            server.start();
        } catch (Throwable e) {
            LOG.error("Failed to start server\n", e);
        }
    }

    private static void printUsage() {
        System.out.println("Usage: H2wProxy [options]");
        System.out.println("    -c | --config   Configuration file");
        System.out.println("    -h | --help     Help page");
    }
}
