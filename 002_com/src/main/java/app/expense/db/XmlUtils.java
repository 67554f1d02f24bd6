/*
 * Helpers for text and XML: escaping and unescaping XML entities, marking percent signs, doubling
 * SQL quotes, reading an element's text, checking a session timeout, and turning an XML string
 * into a tree of DataNode objects. parseXml builds an Android pull parser over the string and
 * hands it to parseXmlElements, which walks the parser events with a stack of open nodes. In that
 * tree, an element holding non-blank text becomes an attribute of its parent instead of a child,
 * and three-letter namespace prefixes such as "ns2:" are dropped from names.
 */
package app.expense.db;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {

    public static String unescapeXml(String xmlStr) {
        if (xmlStr == null) return null;

        String unescaped = "";
        unescaped = xmlStr.replaceAll("&quot;","\"");
        unescaped = unescaped.replaceAll("&apos;","'");
        unescaped = unescaped.replaceAll("&lt;","<");
        unescaped = unescaped.replaceAll("&gt;",">");
        // &amp; is replaced last so that an escaped entity decodes only once: "&amp;lt;" gives
        // "&lt;", not "<".
        unescaped = unescaped.replaceAll("&amp;","&");

        return unescaped;
    }

    /**
     * Replaces every '%' with a marker text, so "50%" becomes "50EXM_PERCENT_SYMBOL"; other
     * characters pass through unchanged.
     */
    public static String escapePercent(String s) {
        if (s == null) return null;

        StringBuffer b = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {

            char c = s.charAt(i);

            switch (c) {
                case '%': {
                    b.append("EXM_PERCENT_SYMBOL");
                    break;
                }

                default: {
                    b.append(c);
                	break;
                }
            }
        }

        return b.toString();
    }

    /**
     * If the input already holds any of the five entities, the whole string is unescaped first, so
     * escaping twice does not double it: "a &amp; b" stays "a &amp; b" and does not become "a
     * &amp;amp; b". The check ignores case but the unescape does not.
     */
    public static String escapeXml(String s) {
        if (s == null) return null;
        
        String tempStr = null;

        String c = s.toLowerCase();

        if (c.contains("&amp;") || c.contains("&apos;") || c.contains("&lt;") || c.contains("&gt;") || c.contains("&quot;")) {
            tempStr = unescapeXml(s);
        }

        if (tempStr != null) {
            s = tempStr;
        }

        StringBuffer b = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {

            char cha = s.charAt(i);

            switch (cha) {
                case '<': {
                    b.append("&lt;");
                    break;
                }

                case '>': {
                    b.append("&gt;");
                    break;
                }

                case '&': {
                    b.append("&amp;");
                    break;
                }

                case '\'': {
                    b.append("&apos;");
                    break;
                }

                case '\"': {
                    b.append("&quot;");
                    break;
                }
                
                // Backslashes are doubled as well, so a single backslash in the input becomes two
                // in the output.
                case '\\': {
                	b.append("\\\\");
                    break;
                }

                default: {
                   b.append(cha);
                    break;
                }
            }
        }

        

        return b.toString();
    }

    /**
     * Doubles each single quote for use inside a quoted SQL literal, so "O'Neil" becomes
     * "O''Neil"; a string without a quote is returned as the same object.
     */
    public static String escapeSql(String s) {
        if (s == null) return null;
        
        if (!s.contains("'")) return s;

        StringBuilder b = new StringBuilder();

        for (int i = 0; i < s.length(); i++) {

            char c = s.charAt(i);

            switch (c) {
                case '\'': {
                    b.append("''");
                    break;
                }
                default: {
                    b.append(c);
                }
            }
        }

        return b.toString();
    }

    public static String getElementText(String tagName, Element ele) {
        String  elementText = "";
        
        // Searches all descendants and uses the first match; at least one element named tagName
        // must exist, because item(0) is null otherwise and the call throws.
        NodeList nList = ele.getElementsByTagName(tagName);
        
        Node tempNode =  nList.item(0);   
        if (tempNode.hasChildNodes()) {
         Node tempnode =  tempNode.getFirstChild();
          while (tempnode != null) {
            // Only the first text child counts: for "<a>x<b/>y</a>" the result is "x", and an
            // element with no text child gives "".
            if (tempnode.getNodeType() == Node.TEXT_NODE) {
              elementText = tempnode.getNodeValue();  
              break;
            }
            tempnode = tempnode.getNextSibling();
          }
        }
        
        return elementText;
    }

	/**
	 * Walks parser events with a stack of open DataNodes and returns the top-level nodes it
	 * collected. Any exception inside is logged and thrown on, so callers get an error and not
	 * the partial list built so far.
	 */
	private ArrayList parseXmlElements(XmlPullParser parser,String  parentTag, boolean shouldRemoveEmptyChildren) throws Exception {
    ArrayList retVal = new ArrayList();
    Stack xmlObjectStack = null;
    boolean doneYet = false;
    boolean isAtParentTag = false;
    xmlObjectStack = new Stack();

    try {
      // With a null parentTag, parsing starts at whatever event the parser is on.
      if (parentTag != null) {
            // Advances to the first start tag named parentTag. The scan also stops at the end of
            // the document.
            while(true) {
            // A name whose fourth character is ':' loses its first four characters before the
            // compare, so "ns2:result" matches "result"; longer or shorter prefixes are kept.
            if (parentTag.equals(parser.getName() != null && parser.getName().length() > 3 && parser.getName().charAt(3) == ':' ? parser.getName().substring(4) : parser.getName())) {
              break;
            }
       
            parser.next();
                
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
              break;
            }
            }
      }
        
        while(!doneYet) {
            // Event types: 1 end of document, 2 start tag, 3 end tag, 4 text
            switch (parser.getEventType()) { 
                    case 1: { 
                        doneYet = true;
                    }
                    break; 
                    case 2: {
                      String currentTag = parser.getName();
                      
                      if(currentTag != null && currentTag.length() > 3 && currentTag.charAt(3) == ':') {
                          currentTag = currentTag.substring(4);
                      }
                      
                      DataNode dataObject = new DataNode();
                      dataObject.setName(currentTag);
                        
                      try {
                          // peek on an empty stack throws, which is caught below; the node then
                          // has no parent and becomes a root.
                          DataNode parent = (DataNode) xmlObjectStack.peek();
                        if (parent != null) {
                            parent.addChild(dataObject);
                        }
                      } catch (EmptyStackException esEx) {
                          ExpenseUtils.log(XmlUtils.class, 1, "Current Tag: " + currentTag);
                          ExpenseUtils.log(XmlUtils.class, 1, "Encountered Empty Stack Exception");
                      } 
                        xmlObjectStack.push(dataObject);
                        // The first start tag seen is always collected; after that only tags named
                        // parentTag are, nested ones included.
                        if ((currentTag != null && currentTag.equals(parentTag)) || !isAtParentTag) {
                          isAtParentTag = true;
                          retVal.add(dataObject);
                        }
                    }
                    break; 
                    case 4: { 
                      String currentText = parser.getText();
                    
                    try {
                      // Text that is blank after trimming, such as indentation between tags, is
                      // ignored.
                      if (!currentText.trim().equals("\n") && !currentText.trim().equals("") && !currentText.trim().equals(" ")) {
                        if (!xmlObjectStack.empty()) {
                            // Moves the innermost open element into an attribute of its parent:
                            // for "<r><a>1</a></r>" node r gets attribute a="1" and loses child a.
                            // If that element is the only one open, the peek throws and its text
                            // is lost.
                            DataNode dataObject = (DataNode) xmlObjectStack.pop();
                            DataNode peekObject = (DataNode) xmlObjectStack.peek();
                            peekObject.setAttribute(dataObject.getName(), parser.getText());
                            peekObject.removeChild(dataObject);
                        }
                      }
                            
                    } catch (EmptyStackException esEx) {
                      ExpenseUtils.log(XmlUtils.class, 1, "Current Text: " + currentText);
                      ExpenseUtils.log(XmlUtils.class, 1, "Encountered Empty Stack Exception");
                    }
                    }
             break; 
                    case 3: { 
                            try {
                              DataNode popObject = (DataNode) xmlObjectStack.peek();
                              // Pops only when the top of the stack matches the closing name; an
                              // element already popped for its text is not popped a second time.
                              if (!xmlObjectStack.empty() && (popObject.getName().equals(parser.getName() != null && parser.getName().length() > 3 && parser.getName().charAt(3) == ':' ? parser.getName().substring(4) : parser.getName()))) {
                                  popObject = (DataNode) xmlObjectStack.pop();
                                    // With the flag set, an element with no children and no
                                    // attributes is removed from its parent once it closes.
                                    if (shouldRemoveEmptyChildren && popObject.getChildren().size() == 0 && popObject.getAttributeNames().size() == 0) {
                                      popObject.getParent().removeChild(popObject);
                                    }
                              }
                            } catch (EmptyStackException esEx) {
                                ExpenseUtils.log(XmlUtils.class, 1, "Encountered Empty Stack Exception");
                            }
                    }
                    break;
            } 
            // The parser is not advanced past the end of the document.
            if (!doneYet) {
              parser.next(); 
            }
        }
    } catch (Exception e) {
        ExpenseUtils.logException(this, 3, e);
        throw e;
    }

    return retVal;
    }

  public static String performTimeoutCheck(long lastTimeoutCheck, long sessionTimeoutTime) {
    String timeNow = String.valueOf(new java.sql.Timestamp((new java.util.Date()).getTime()));;

    String s = "FAILURE";
    
    ExpenseUtils.log(XmlUtils.class, 2, "FinExmXMLUtils performTimeoutCheck Start: " + timeNow);
    ExpenseUtils.log(XmlUtils.class, 1, "FinExmXMLUtils performTimeoutCheck Last Timeout Check: " + lastTimeoutCheck);
    ExpenseUtils.log(XmlUtils.class, 1, "FinExmXMLUtils performTimeoutCheck Session Timeout Value: " + sessionTimeoutTime);
    
    long currentTimeMillis  = new java.util.Date().getTime();
    
    ExpenseUtils.log(XmlUtils.class, 1, "FinExmXMLUtils performTimeoutCheck Current Timestamp Value: " + currentTimeMillis);
    // The timeout is in minutes and is converted to milliseconds: with 30 the limit is 1,800,000
    // ms, an elapsed 1,800,000 still passes and 1,800,001 returns FAILURE.
    if (!((currentTimeMillis - lastTimeoutCheck) > ((sessionTimeoutTime * 60) * 1000))) {
    	// Only a passing check moves the stored time forward, so the next check measures from now;
    	// a failed check leaves it unchanged.
    	PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", currentTimeMillis);
    	s = "SUCCESS";
    }
    
    ExpenseUtils.log(XmlUtils.class, 1, "FinExmXMLUtils performTimeoutCheck Return value: " + s);
      
    return s;
  }
    
    /**
     * The catch only rethrows, parse errors from parseXmlElements included.
     */
    public ArrayList parseXml(String xmlString, String parentTag, boolean removeEmpty) throws Exception {

        try {
            // A new parser is made for each call, so no parser state carries over between strings.
            XmlPullParser xParser = android.util.Xml.newPullParser();             
            xParser.setInput(new StringReader(xmlString));
            return parseXmlElements(xParser,parentTag, removeEmpty); 
        } catch (Exception e){
            throw e;
        }
    }
}
