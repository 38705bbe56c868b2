// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.block;

public interface BlockState {
}
