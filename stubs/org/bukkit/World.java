// Stand-in for Paper's World: a superflat world (stone below y = 0, blocks placed on it),
// its entities, and their motion each tick: velocity, gravity, walls and landing on solid blocks.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class World {

    private static final double GRAVITY = 0.08;

    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y < 0 ? Material.STONE : Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (e.getUniqueId().equals(uuid)) return e;
        return null;
    }

    void tick() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.getVehicle() != null) continue; // passengers go where their vehicle goes
            Location from = e.getLocation();
            Vector v = e.getVelocity();
            Location to = from.clone().add(v.getX(), 0, v.getZ());
            if (to.getBlock().getType().isSolid()) to = from.clone(); // a wall stops the step
            to.add(0, v.getY(), 0);
            double vy = v.getY();
            if (to.getBlock().getType().isSolid()) {
                to = new Location(this, to.getX(), Math.floor(to.getY()) + 1, to.getZ());
                vy = 0;
            }
            e.teleport(to);
            if (!e.isOnGround()) vy -= GRAVITY;
            e.setVelocity(new Vector(v.getX(), vy, v.getZ()));
        }
    }
}
