// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    protected final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        setUUID(gameProfile.getId());
        this.gameProfile = gameProfile;
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    public abstract boolean isCreative();
    @Override public abstract boolean isSpectator();
    /** Chat or action-bar message to this player; a server player records it. */
    public void displayClientMessage(Component message, boolean overlay) {}

    // --- equipment ---
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand[0];
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor[slot.getIndex()];
        };
    }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand[0] = stack;
            case BODY -> {}
            default -> inventory.armor[slot.getIndex()] = stack;
        }
    }

    // --- actions ---
    /** NeoForge's EntityInteract (cancelable), then the entity's interact (for a mob its mobInteract), and if that
     *  did not act, the held item's interactLivingEntity on a living target. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        // A spectator gets PASS here and nothing more, while Minecraft also opens the target's
        // menu when the target is a menu provider.
        if (isSpectator()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return event.getCancellationResult();
        InteractionResult result = target.interact(this, hand);
        // Minecraft puts a creative player's held stack back to its earlier count after an acting
        // entity interaction; this stub does not, so whatever the interaction used up stays used.
        if (result.consumesAction()) return result;
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            InteractionResult itemResult = stack.interactLivingEntity(this, living, hand);
            if (itemResult.consumesAction()) {
                if (stack.isEmpty()) setItemInHand(hand, ItemStack.EMPTY);
                return itemResult;
            }
        }
        return InteractionResult.PASS;
    }

    /** Throws the stack from the player's eyes in the look direction (picked up again after 2 seconds at the earliest). */
    @javax.annotation.Nullable public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        // Unlike Minecraft, the throw has no random spread, and includeThrowerName is ignored, so
        // no thrower is recorded.
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    /** A melee hit for the ATTACK_DAMAGE attribute (strength and weakness modify it). */
    public void attack(Entity target) {
        // Only the plain attribute damage is dealt, without Minecraft's attack strength, critical
        // hits, sweeps, enchantment bonus or extra knockback.
        if (target == this || !target.isAlive()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (target.hurt(damageSources().playerAttack(this), damage)) setLastHurtMob(target);
    }

    // --- ticking ---
    @Override public void aiStep() {
        super.aiStep();
        if (getHealth() > 0.0F && !isSpectator() && !level().isClientSide()) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                if (!e.isRemoved()) e.playerTouch(this);
            }
        }
    }
    @Override protected boolean flies() { return abilities.flying; }
    @Override public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD)
                && !source.is(DamageTypes.GENERIC_KILL);
    }
    @Override protected void dropEquipment() {
        super.dropEquipment();
        // Drops everything even when the keepInventory game rule is on, which in Minecraft keeps
        // the inventory.
        inventory.dropAll();
    }

    // --- saving ---
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(level().registryAccess(), new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        abilities.addSaveData(tag);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setUUID(gameProfile.getId());
        inventory.load(level().registryAccess(), tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        abilities.loadSaveData(tag);
    }
}
