// Stand-in for Fabric API's PacketSender, written for this project: handed to join listeners.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
