package com.landano.zhinengtoubao.backend;

/** The study tab (HttpUrlUtils.StudyUrl). */
class Study {

    static void register(final BackendServer server) {
    }
}
