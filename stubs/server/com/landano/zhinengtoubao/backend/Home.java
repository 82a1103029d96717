package com.landano.zhinengtoubao.backend;

/** The home tab, plans and links (HttpUrlUtils.HomeUrl: products, companies, insurance types, home icons, decisions). */
class Home {

    static void register(final BackendServer server) {
    }
}
