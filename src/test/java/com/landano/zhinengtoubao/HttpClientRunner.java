package com.landano.zhinengtoubao;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Lets org.apache.http.* come from httpclient/httpcore on the class path instead of the 15 stripped
 * copies inside android-all (the sandbox prefers android-all's bytes). packagesToNotAcquire is not part of
 * InstrumentationConfiguration.equals(), so a doNotAcquireClass entry is added to get a sandbox of its own;
 * otherwise whichever test class runs first decides for all of them.
 */
public class HttpClientRunner extends RobolectricTestRunner {
    public HttpClientRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.params.HttpParams")
                .build();
    }
}
