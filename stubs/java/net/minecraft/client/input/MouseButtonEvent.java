// Stand-in for Minecraft, not the game's code: a mouse button at a point.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
