// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.command;

public abstract class Command {
}
