package com.dorrobex.mtlmaplib.entity;

import java.io.Serializable;

/**
 * User contract whose name and icon AvatarManager reads to show an avatar.
 */
public interface IUser extends Serializable {

    public String getId();

    public String getName();

    public String getIcon();
}
