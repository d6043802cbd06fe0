// Stand-in for Fabric API's ExtendedMenuType (host not served by any registry): a menu type whose client menu gets open data.
package net.fabricmc.fabric.api.menu.v1;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ExtendedMenuType<T extends AbstractContainerMenu, D> extends MenuType<T> {
    private final ExtendedFactory<T, D> factory;
    private final StreamCodec<? super RegistryFriendlyByteBuf, D> codec;

    public ExtendedMenuType(ExtendedFactory<T, D> factory, StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
        super((id, inventory) -> {
            throw new UnsupportedOperationException("Use ExtendedMenuType's factory with open data");
        });
        this.factory = factory;
        this.codec = codec;
    }

    /** Stand-in: the client menu, built from the open data after a round trip through the codec. */
    @SuppressWarnings("unchecked")
    public T create(int containerId, Inventory inventory, Object data) {
        // The open data is round-tripped through the codec locally; in Fabric API the client
        // decodes it from the open-screen packet.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, (D) data);
        return factory.create(containerId, inventory, codec.decode(buf));
    }

    @FunctionalInterface
    public interface ExtendedFactory<T extends AbstractContainerMenu, D> {
        T create(int syncId, Inventory inventory, D data);
    }
}
