// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
