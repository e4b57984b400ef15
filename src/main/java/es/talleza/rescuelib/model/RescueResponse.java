package es.talleza.rescuelib.model;

import java.util.List;

/**
 * The rescue config: endpoint overrides, the rescue popup and DNS entries.
 */
public class RescueResponse {
    public Config config;
    public List<DnsEntry> dns;

    public static class Config {
        public String endpoint;
        public String update_manager;
        public String hard_trick;
        public int max_app_version;
        public RescueMessage rescue_popup;
    }
}
