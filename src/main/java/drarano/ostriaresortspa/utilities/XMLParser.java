package drarano.ostriaresortspa.utilities;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM helper for RSS feeds.
 */
public class XMLParser {

    /**
     * Parses the text of an XML document. Returns null when it is not well-formed XML.
     */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(xml));
            return builder.parse(is);
        } catch (Exception e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
            return null;
        }
    }

    /**
     * The text (CDATA included) of the first element named tag inside item, trimmed; "" when there
     * is none. With decodeHtml, HTML entities still left in the text (a feed that escapes twice)
     * are decoded too.
     */
    public String getValue(Element item, String tag, boolean decodeHtml) {
        NodeList nodes = item.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Node child = nodes.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        String value = text.toString().trim();
        return decodeHtml ? CommonUtils.escapeHTML(value) : value;
    }
}
