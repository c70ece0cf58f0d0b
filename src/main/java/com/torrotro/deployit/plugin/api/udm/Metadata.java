/*
 * Holds the names of the repository's root nodes. Each name is the first path segment of the ids
 * under that root, such as "Environments/dir".
 */
package com.torrotro.deployit.plugin.api.udm;

public class Metadata {

    /**
     * The repository's top-level nodes.
     */
    public enum ConfigurationItemRoot {
        APPLICATIONS("Applications"),
        ENVIRONMENTS("Environments");

        private final String rootNodeName;

        ConfigurationItemRoot(String rootNodeName) {
            this.rootNodeName = rootNodeName;
        }

        public String getRootNodeName() {
            return rootNodeName;
        }
    }
}
