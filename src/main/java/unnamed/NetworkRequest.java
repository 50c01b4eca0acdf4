/*
 * Read-only description of a network request: target, method, body, headers, timeouts, retries and
 * caching.
 */
package unnamed;

import java.util.Map;

public interface NetworkRequest {

    int getReadTimeout();

    int getConnectTimeout();

    String getMethod();

    String getUrl();

    String getBody();

    Map<String, String> getHeaders();

    int getRetryCount();

    boolean isCached();

    String getContentType();
}
