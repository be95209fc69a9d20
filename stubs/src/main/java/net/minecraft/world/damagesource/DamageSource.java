// Stand-in for Minecraft's DamageSource.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity;
    }
    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    @Nullable public Entity getDirectEntity() { return directEntity; }
    @Nullable public Entity getEntity() { return causingEntity; }
    public String getMsgId() { return type.value().msgId(); }
    public DamageType type() { return type.value(); }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }
    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }
    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.getAbilities().instabuild; }
    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
