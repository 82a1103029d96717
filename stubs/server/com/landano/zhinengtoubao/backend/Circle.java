package com.landano.zhinengtoubao.backend;

/** The circle of friends (HttpUrlUtils.HomeUrl.CIRCLE_FRIEND_*). */
class Circle {

    static void register(final BackendServer server) {
    }
}
