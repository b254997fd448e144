/*
 * Lets a TagInterceptor see and hide elements during Html.fromHtml. fromHtml prepends an unknown
 * "<app/>" tag, so the platform calls handleTag once at the start. handleTag then installs this
 * object as the XMLReader's ContentHandler and keeps the original as delegate. From then on every
 * SAX event passes through here. Element starts are offered to the interceptor first and hidden
 * from the delegate when it returns true, the matching end is hidden the same way, and all other
 * events are forwarded unchanged.
 */
package com.syvilor.common.util.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 自定义解析标签，需要处理的传给使用方
 */
class TagContentHandler implements Html.TagHandler, ContentHandler {

    /**
     * The platform's output buffer, handed to the interceptor so it can place spans in it.
     */
    private Editable          editable;

    /**
     * Set at the swap; this object only receives SAX events after that, so forwarding never runs
     * while it is null.
     */
    private ContentHandler delegate;

    /**
     * Holds one flag per open element saying whether its start was intercepted; the matching end
     * pops it.
     */
    private       ArrayDeque<Boolean> styleStack = new ArrayDeque<>();

    private final TagInterceptor      listener;

    private TagContentHandler(TagInterceptor listener){
        this.listener = listener;
    }

    public static Spanned fromHtml(String source, TagInterceptor listener){
        return Html.fromHtml("<app/>"+source, null, new TagContentHandler(listener));
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        delegate.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The end is always reported to the interceptor after the delegate, with null attributes,
        // so a font close reaches the default parser before StyleTagHandler.
        if(!styleStack.removeLast()){
            delegate.endElement(uri, localName, qName);
        }
        listener.intercept(false, localName, editable, null);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        delegate.endPrefixMapping(prefix);
    }

    @Override
    public void endDocument() throws SAXException {
        delegate.endDocument();
    }

    /**
     * Later calls, including those the delegate makes for unknown tags, find delegate set and do
     * nothing.
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if(delegate==null){
            editable = output;
            delegate = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // The "app" start reached the original handler before the swap, so its end arrives
            // here with no matching push; this false flag lets that end reach the delegate.
            styleStack.addLast(false);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        delegate.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        delegate.processingInstruction(target, data);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        delegate.setDocumentLocator(locator);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        delegate.skippedEntity(name);
    }

    @Override
    public void startDocument() throws SAXException {
        delegate.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // The interceptor runs before the delegate, so any offset it records is taken before the
        // default parser handles the tag.
        boolean interceptTag = listener.intercept(true, localName, editable, attributes);
        styleStack.addLast(interceptTag);
        if(!interceptTag){
            delegate.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        delegate.startPrefixMapping(prefix, uri);
    }

    /**
     * Matches the local name exactly and case-sensitively, and returns the first match, or null
     * when the attribute is absent.
     */
    public static String getAttributeValue(Attributes attributes, String name) {
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            if (name.equals(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    public interface TagInterceptor{
        /**
         * Returning true on an opening tag hides that element's start and end from the default
         * parser; the return on a closing tag is ignored.
         */
        boolean intercept(boolean opening, String tag, Editable editable, Attributes attributes);
    }

}
