package com.galnovex.plugins.yonbuilder;

/**
 * Decides which mtl.js requests keep the file the page names instead of the bundled mtl code: a
 * page that loads mtl from a server gets that server's copy.
 */
class MTLKeep {

    static boolean willKeep(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }
}
