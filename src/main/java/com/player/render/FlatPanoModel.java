package com.player.render;

/**
 * A model that shows its image flat; the player keeps such a model out of the plane and
 * line-flat view modes.
 */
public abstract class FlatPanoModel extends BaseRenderer {
}
