// Stand-in for the platform's web API request context.
package kd.bos.entity.api;

import java.util.Map;

public class WebApiContext {
    private final String requestURL;
    private final Map<String, Object> queryString;
    private final Map<String, Object> data;

    public WebApiContext(String requestURL, Map<String, Object> queryString, Map<String, Object> data) {
        this.requestURL = requestURL;
        this.queryString = queryString;
        this.data = data;
    }

    public String getRequestURL() {
        return requestURL;
    }

    public Map<String, Object> getQueryString() {
        return queryString;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
