// Stand-in for Minecraft's Villager.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);
    private int villagerXp;

    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { this.villagerData = data; }
    public int getVillagerXp() { return villagerXp; }
    public void setVillagerXp(int xp) { this.villagerXp = xp; }

    /**
     * The game also saves trade offers, gossip, food level and restock times beside the villager
     * data and experience.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        CompoundTag data = new CompoundTag();
        data.putString("type", String.valueOf(BuiltInRegistries.VILLAGER_TYPE.getKey(villagerData.getType())));
        data.putString("profession", String.valueOf(BuiltInRegistries.VILLAGER_PROFESSION.getKey(villagerData.getProfession())));
        data.putInt("level", villagerData.getLevel());
        tag.put("VillagerData", data);
        tag.putInt("Xp", villagerXp);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("VillagerData")) {
            CompoundTag data = tag.getCompound("VillagerData");
            VillagerType type = BuiltInRegistries.VILLAGER_TYPE.get(ResourceLocation.tryParse(data.getString("type")));
            VillagerProfession profession = BuiltInRegistries.VILLAGER_PROFESSION.get(ResourceLocation.tryParse(data.getString("profession")));
            villagerData = new VillagerData(type != null ? type : VillagerType.PLAINS, profession != null ? profession : VillagerProfession.NONE, data.getInt("level"));
        }
        villagerXp = tag.getInt("Xp");
    }
}
