// Stand-in for Paper's Pathfinder. The stand-in server's mobs have no
// goals of their own and walk no paths, so there is no path to stop.
package com.destroystokyo.paper.entity;

public class Pathfinder {

    public void stopPathfinding() {
    }
}
