/*
 * Gives the modules one entry point to Glide.
 */
package com.dorrobex.glide;

import android.content.Context;

import com.bumptech.glide.RequestManager;

/**
 * The modules' entry to the Glide image library: each request goes to Glide as it is.
 */
public class Glide {

    public static RequestManager with(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
