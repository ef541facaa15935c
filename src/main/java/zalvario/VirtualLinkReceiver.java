/*
 * Holds a receiver registered under a frequency key at a location. The network handler sees it as
 * always listening, transmitting 0, and alive only while its owner is. ContraptionActors sets the
 * strength through the package-private updateStrength, and VirtualContraptionLevel reports it as
 * the signal at that position.
 */
package zalvario;

import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;

/** A listening redstone link that stands in for a link receiver on a contraption. */
public class VirtualLinkReceiver implements IRedstoneLinkable {

	private final ContraptionActors owner;
	private final Couple<RedstoneLinkNetworkHandler.Frequency> key;

	/**
	 * Mutable so the receiver can be moved with setLocation while keeping its key.
	 */
	private BlockPos location;
	private int strength;

	public VirtualLinkReceiver(ContraptionActors owner, Couple<RedstoneLinkNetworkHandler.Frequency> key,
							   BlockPos location) {
		this.owner = owner;
		this.key = key;
		this.location = location;
	}

	public int getStrength() {
		return strength;
	}

	public void setLocation(BlockPos location) {
		this.location = location;
	}

	@Override
	public int getTransmittedStrength() {
		return 0;
	}

	/**
	 * Ignored; only updateStrength changes what getStrength reports.
	 */
	@Override
	public void setReceivedStrength(int power) {
	}

	void updateStrength(int strength) {
		this.strength = strength;
	}

	@Override
	public boolean isListening() {
		return true;
	}

	@Override
	public boolean isAlive() {
		return owner.isAlive();
	}

	@Override
	public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() {
		return key;
	}

	@Override
	public BlockPos getLocation() {
		return location;
	}
}
