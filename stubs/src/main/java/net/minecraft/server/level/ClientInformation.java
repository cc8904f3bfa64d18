// Stand-in for the game's ClientInformation: the client settings the server knows; here the language.
package net.minecraft.server.level;

public record ClientInformation(String language) {
}
