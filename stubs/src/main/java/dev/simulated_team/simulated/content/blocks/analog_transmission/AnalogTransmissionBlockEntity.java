// Stand-in for Simulated's AnalogTransmissionBlockEntity: a shaft that drives its extra cogwheel at a ratio set by its redstone signal.
package dev.simulated_team.simulated.content.blocks.analog_transmission;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.simulated_team.simulated.util.extra_kinetics.ExtraKinetics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AnalogTransmissionBlockEntity extends KineticBlockEntity implements ExtraKinetics {

    public static final BlockEntityType<AnalogTransmissionBlockEntity> TYPE = BlockEntityType.register("simulated:analog_transmission", AnalogTransmissionBlockEntity::new);

    private int signal;
    private final Cogwheel cogwheel;

    public AnalogTransmissionBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
        this.cogwheel = new Cogwheel(this);
    }

    @Override
    public KineticBlockEntity getExtraKinetics() {
        return this.cogwheel;
    }

    @Override
    public boolean shouldConnectExtraKinetics() {
        return true;
    }

    /** To its cogwheel: 1 at signal 0, 1 - (signal + 1) / 16 above that, so no link at 15. */
    @Override
    public float propagateRotationTo(KineticBlockEntity target) {
        if (target != this.cogwheel) {
            return 0;
        }
        return this.signal == 0 ? 1 : 1 - (this.signal + 1) / 16F;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("Signal", this.signal);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        this.signal = tag.getInt("Signal");
    }

    /** The extra cogwheel, encased on top of the transmission: it turns about the vertical axis. */
    public static class Cogwheel extends KineticBlockEntity implements ExtraKinetics.ExtraKineticsBlockEntity {

        private final AnalogTransmissionBlockEntity parent;

        Cogwheel(AnalogTransmissionBlockEntity parent) {
            super(TYPE, parent.getBlockPos(), parent.getBlockState());
            this.parent = parent;
        }

        @Override
        public KineticBlockEntity getParentBlockEntity() {
            return this.parent;
        }

        @Override
        public Direction.Axis getAxis() {
            return Direction.Axis.Y;
        }
    }
}
