package com.tf.filemanager.sync.impl.smb.parser;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM parsing for the SMB parsers.
 */
public abstract class XmlParserBase {

    protected static Document toDocument(String xml) throws SAXException, IOException, ParserConfigurationException {
        // A new factory is made for each call, so calls share no parser state.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so that no external entities are resolved
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // the parser does not support this feature
        }
        // If the feature is unsupported, the error above is ignored and DOCTYPE declarations are
        // then accepted. Entity references are still kept as nodes.
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
