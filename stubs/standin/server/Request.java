/*
 * Part of the stand-in server (see StandInServer): one request as it came, with its query and
 * form parameters.
 */
package standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String path;
    public final String body;
    /** The query parameters, then the form body's, by name. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The reply's HTTP status, which a route may change. */
    public int status = 200;

    Request(String method, URI uri, String contentType, String body) {
        this.method = method;
        this.path = uri.getPath();
        this.body = body;
        parse(uri.getRawQuery());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    /** The parameter's value, or "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private void parse(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
