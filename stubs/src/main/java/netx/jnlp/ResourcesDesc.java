/*
 * Stand-in for netx's ResourcesDesc: the jars and properties of a JNLP, in document order.
 */
package netx.jnlp;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ResourcesDesc {
    private final List<Object> resources = new ArrayList<>();

    public void addResource(Object resource) {
        resources.add(resource);
    }

    public <T> List<T> getResources(Class<T> type) {
        List<T> res = new ArrayList<>();
        for (Object resource : resources) {
            if (type.isInstance(resource)) {
                res.add(type.cast(resource));
            }
        }
        return res;
    }

    public List<URL> getJars() {
        return getResources(URL.class);
    }
}
