/*
 * Stand-in for netx's JNLPFile: downloads a JNLP descriptor and reads its codebase, jars,
 * properties, and the application-desc main class and arguments. Relative jar hrefs resolve
 * against the codebase, and the codebase against the descriptor's own URL.
 */
package netx.jnlp;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import netx.jnlp.cache.UpdatePolicy;

/**
 * Unlike netx, which applies strict parsing and its cache update policy, this stub ignores both
 * strict and policy and parses the fetched descriptor the same way each time; it reads only
 * application-desc, so a descriptor without one ends in a ParseException.
 */
public class JNLPFile {
    private final URL location;
    private final ResourcesDesc resources = new ResourcesDesc();
    private final List<String> arguments = new ArrayList<>();
    private URL codeBase;
    private String mainClass;

    public JNLPFile(URL location, boolean strict, UpdatePolicy policy) throws java.io.IOException, ParseException {
        this.location = location;
        Document doc;
        try (InputStream in = location.openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (java.io.IOException e) {
            throw e;
        } catch (Exception e) {
            throw new ParseException("Invalid JNLP " + location, e);
        }
        try {
            Element root = doc.getDocumentElement();
            if (!"jnlp".equals(root.getTagName())) {
                throw new IllegalArgumentException("Root element is not jnlp");
            }
            String cb = root.getAttribute("codebase");
            codeBase = cb.isEmpty() ? new URL(location, ".") : new URL(location, cb.endsWith("/") ? cb : cb + "/");
            NodeList jars = root.getElementsByTagName("jar");
            for (int i = 0; i < jars.getLength(); i++) {
                resources.addResource(new URL(codeBase, ((Element) jars.item(i)).getAttribute("href")));
            }
            NodeList props = root.getElementsByTagName("property");
            for (int i = 0; i < props.getLength(); i++) {
                Element p = (Element) props.item(i);
                resources.addResource(new PropertyDesc(p.getAttribute("name"), p.getAttribute("value")));
            }
            Element app = (Element) root.getElementsByTagName("application-desc").item(0);
            mainClass = app.getAttribute("main-class");
            NodeList args = app.getElementsByTagName("argument");
            for (int i = 0; i < args.getLength(); i++) {
                arguments.add(args.item(i).getTextContent().trim());
            }
        } catch (Exception e) {
            throw new ParseException("Invalid JNLP " + location, e);
        }
    }

    public URL getFileLocation() {
        return location;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public ResourcesDesc getResources() {
        return resources;
    }

    public String getMainClass() {
        return mainClass;
    }

    public List<String> getArguments() {
        return arguments;
    }
}
