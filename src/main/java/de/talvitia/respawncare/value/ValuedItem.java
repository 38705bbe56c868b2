/*
 * One priced entry: a readable label and its whole stack's value.
 */
package de.talvitia.respawncare.value;

public record ValuedItem(String displayName, double value) {
}
