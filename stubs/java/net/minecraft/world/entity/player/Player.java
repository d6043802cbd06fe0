// Stand-in for Minecraft's Player: inventory and hands, cooldowns, sneaking, open menu, messages (printed and kept).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    protected Inventory inventory;
    protected ItemCooldowns cooldowns;
    /** The open menu, or null when none is open. */
    public @Nullable AbstractContainerMenu containerMenu;
    /** Stand-in: every system and overlay message this player was sent, in order. */
    public final List<Component> messages = new ArrayList<>();
    private boolean shiftKeyDown;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.inventory = new Inventory(this);
        this.cooldowns = new ItemCooldowns();
        setUUID(gameProfile.id());
    }

    /** Stand-in: a twin sharing the other player's inventory and cooldowns (the client's player). */
    protected Player(Level level, GameProfile gameProfile, Player shareWith) {
        this(level, gameProfile);
        this.inventory = shareWith.inventory;
        this.cooldowns = shareWith.cooldowns;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isSecondaryUseActive() {
        return shiftKeyDown;
    }

    /** Creative mode in the game; the stand-in's player plays survival. */
    public boolean preventsBlockDrops() {
        return false;
    }

    /**
     * Always false here; Minecraft returns true when the player's abilities allow instant
     * building.
     */
    public boolean hasInfiniteMaterials() {
        return false;
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
        System.out.println("[chat] " + message.getString());
    }

    public void sendOverlayMessage(Component message) {
        messages.add(message);
        System.out.println("[overlay] " + message.getString());
    }
}
