package com.dorrobex.currentapp;

public final class R {

    private R() {
    }

}
