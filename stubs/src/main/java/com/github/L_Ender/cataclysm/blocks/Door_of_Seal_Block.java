// Stand-in for Cataclysm (not the real code): the sealed door block's states (lit, open, facing, part, row) and its collision (none while open).
package com.github.L_Ender.cataclysm.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// Abstract here: the door's own block entity is not part of the stand-in, subclasses supply theirs.
public abstract class Door_of_Seal_Block extends BaseEntityBlock {
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final EnumProperty<Door_Of_Seal_Part> PART = EnumProperty.create("part", Door_Of_Seal_Part.class);
    // Row of the part above the door's bottom row (the door is 8 rows high).
    public static final IntegerProperty Y_OFFSET = IntegerProperty.create("y_offset", 0, 7);

    public Door_of_Seal_Block() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0f, 3600000.0f).m_60955_().m_222994_());
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, false).m_61124_(OPEN, false).m_61124_(FACING, Direction.NORTH)
                .m_61124_(PART, Door_Of_Seal_Part.CENTER).m_61124_(Y_OFFSET, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT, OPEN, FACING, PART, Y_OFFSET);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(OPEN) ? Shapes.m_83040_() : super.m_5939_(state, level, pos, context);
    }

    // Column of a part in the 5-wide door, seen from its facing.
    public enum Door_Of_Seal_Part {
        CENTER, SIDE_LEFT, SIDE_RIGHT, END_LEFT, END_RIGHT
    }
}
