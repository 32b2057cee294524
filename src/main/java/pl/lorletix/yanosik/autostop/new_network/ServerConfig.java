/*
 * Holds server endpoints, ports and retry limits, filled in by a subclass through applySettings.
 * The constructor calls applySettings once on a fresh Settings object. URLs are rebuilt on each
 * getter call by formatting a server number into a format string. The refresh methods pick a new
 * random number, so later URL getters can point at another server. Settings is an inner class, so
 * its setServerCount can re-pick the outer object's server number.
 */
package pl.lorletix.yanosik.autostop.new_network;

import java.util.Random;

import pl.lorletix.yanosik.autostop.util.Logger;

public abstract class ServerConfig {
    private Settings settings = new Settings();

    public ServerConfig() {
        // applySettings runs from the superclass constructor, before any subclass field
        // initializer or constructor body, so an override cannot rely on subclass fields yet.
        applySettings(settings);
    }

    public String getServerUrl() {
        // Substitutes the current serverNumber into the format, e.g. a %d becomes 3 when
        // serverNumber is 3.
        return String.format(settings.serverUrlFormat, settings.serverNumber);
    }

    public int getRetryLimit() {
        return settings.retryLimit;
    }

    public String getTicketInUrl() {
        return String.format(settings.ticketInUrlFormat, settings.ticketInServerNumber);
    }

    public int getTicketInPort() {
        return settings.ticketInPort;
    }

    public int getTicketOutPort() {
        return settings.ticketOutPort;
    }

    public String getTicketOutUrl() {
        return String.format(settings.ticketOutUrlFormat, settings.ticketOutServerNumber);
    }

    public int getTicketOutRetryLimit() {
        return settings.ticketOutRetryLimit;
    }

    public void refreshServerNumber() {
        Logger.logError("--- refreshServerNumber");
        // nextInt(n) gives 0..n-1, so the result is 1..serverCount, which is 1..10 by default. A
        // serverCount of zero or less makes nextInt throw IllegalArgumentException.
        settings.serverNumber = new Random().nextInt(settings.serverCount) + 1;
    }

    public void refreshTicketInServerNumber() {
        Logger.logError("--- refreshTicketInServerNumber");
        // Same 1-based draw over ticketInServerCount, 1..4 by default.
        settings.ticketInServerNumber = new Random().nextInt(settings.ticketInServerCount) + 1;
    }

    public void refreshTicketOutServerNumber() {
        Logger.logError("--- refreshTicketOutServerNumber");
        settings.ticketOutServerNumber = new Random().nextInt(settings.ticketInServerCount) + 1;
    }

    protected abstract void applySettings(Settings settings);

    public class Settings {
        private String serverUrlFormat = "";
        private int connectTimeoutMs;
        private int maxRetries;
        private int requestTimeoutMs;
        private int hoursWindow;
        private int requestsPerWindow;
        private int serverCount = 10;
        private int serverNumber = 1;
        private int retryLimit = 0;
        private String pingUrl = "";
        private String fallbackUrl = "";
        private String authUrl = "";
        private String gcmUrl = "";
        private int ticketInServerCount = 4;
        private int ticketInServerNumber = 1;
        private int ticketOutServerNumber = 1;
        private int socketTimeoutMs;
        private int ticketOutRetryLimit;
        private String ticketOutUrlFormat = "";
        private int ticketOutPort;
        private int ticketInPort;
        private String ticketInUrlFormat = "";
        private boolean enabled;

        public Settings() {
            this.requestTimeoutMs = 120000;
            this.socketTimeoutMs = 9500;
            this.connectTimeoutMs = 5000;
            this.maxRetries = 20;
            this.hoursWindow = 24;
            // Integer division: 9500 / 1000 is 9, so 24 * 3600 / 9 = 9600. It is computed once
            // here, from the values set just above.
            this.requestsPerWindow = hoursWindow * 3600 / (socketTimeoutMs / 1000);
            this.enabled = true;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setServerUrlFormat(String serverUrlFormat) {
            this.serverUrlFormat = serverUrlFormat;
        }

        public void setServerCount(int serverCount) {
            this.serverCount = serverCount;
            // Re-picks serverNumber at once so it stays within the new count. This also works when
            // called from applySettings, because the outer settings field is assigned before the
            // constructor body runs.
            refreshServerNumber();
        }

        public void setRetryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
        }

        public void setPingUrl(String pingUrl) {
            this.pingUrl = pingUrl;
        }

        public void setFallbackUrl(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
        }

        public void setTicketInUrlFormat(String ticketInUrlFormat) {
            this.ticketInUrlFormat = ticketInUrlFormat;
        }

        public void setTicketInPort(int ticketInPort) {
            this.ticketInPort = ticketInPort;
        }

        public void setTicketOutRetryLimit(int ticketOutRetryLimit) {
            this.ticketOutRetryLimit = ticketOutRetryLimit;
        }

        public void setTicketOutUrlFormat(String ticketOutUrlFormat) {
            this.ticketOutUrlFormat = ticketOutUrlFormat;
        }

        public void setRequestTimeoutMs(int requestTimeoutMs) {
            this.requestTimeoutMs = requestTimeoutMs;
        }

        public void setTicketOutPort(int ticketOutPort) {
            this.ticketOutPort = ticketOutPort;
        }
    }
}
