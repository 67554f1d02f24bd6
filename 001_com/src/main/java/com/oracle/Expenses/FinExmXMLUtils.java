/*
 * Parses XML text into a tree of FinExmXMLNode objects and offers string helpers for XML entities,
 * percent and apostrophe escaping, plus a session timeout test. The public parseXML wraps the
 * string in a KXmlParser and hands it to the private parseXML. That method walks the parser events
 * once and keeps open elements on a stack: each start tag becomes a child of the element on top,
 * and a leaf with non-blank text is turned into a named attribute of its parent.
 * encodeToXMLCompliantString calls decodeFromXMLCompliantString first when entities are already
 * present, so existing entities are not escaped a second time.
 */
package com.oracle.Expenses;

import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.Stack;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

import org.kxml2.io.KXmlParser;

public class FinExmXMLUtils
{
  
  /**
   * Builds the tree in one pass over the parser and returns the nodes that match startAt, plus the
   * first node created. Any exception inside is logged and swallowed, so a caller gets the nodes
   * gathered so far rather than an error.
   */
  private ArrayList parseXML(KXmlParser parser, String startAt, boolean supressEmpty) throws java.lang.Exception  {
    ArrayList returnList = new ArrayList();
    boolean endDoc = false;
    boolean bStart = false;
    FinExmXMLNode node;
    FinExmXMLNode topNode;    
    Stack stack = new Stack();
    String currentTag = null;
    String currentText;
    FinExmXMLNode tempNode;
    boolean firstNodeCreated = false;
    
    try {     
      // Advances the parser until the current name, with its prefix stripped, equals startAt, or
      // until an event has no name. The parser always moves at least once when the first event has
      // no name, such as the document start.
      if (startAt!=null) {
        do {
          bStart = true;
          //Strip a three character namespace prefix from the tag name
          if (startAt.equals(parser.getName() != null && parser.getName().length() > 3 && parser.getName().charAt(3) == ':'?parser.getName().substring(4):parser.getName()))
            break;            
          parser.next();  
        } while (bStart && parser.getName() != null);            
      }
    
      // The event is read before next() is called, so the event that ended the search above is the
      // first one handled here.
      do {
        switch(parser.getEventType())
        {
          case KXmlParser.END_DOCUMENT:
            endDoc = true;
            break;
          case KXmlParser.START_TAG:            
            // A prefix is stripped only when the character at index 3 is ':', so "ns0:Report"
            // becomes "Report" while "ab:Report" and "ns10:Report" are kept whole.
            currentTag =parser.getName() != null && parser.getName().length() > 3 && parser.getName().charAt(3) == ':'?parser.getName().substring(4):parser.getName();            
            node = new FinExmXMLNode();
            node.setName(currentTag);
            try {
              // For the root element the stack is empty, so peek throws and the exception is only
              // logged; the root gets no parent.
              topNode = (FinExmXMLNode)stack.peek();
              if (topNode!=null) {
                topNode.addChild(node);
              }                                                  
            }
            catch (java.util.EmptyStackException emptyStackException) {
              ExpenseMobileUtils.addToLog(FinExmXMLUtils.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Current Tag: " + currentTag);
              ExpenseMobileUtils.addToLog(FinExmXMLUtils.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Encountered Empty Stack Exception"); 
            }              
            stack.push(node);            
            // The first element seen is always returned, even when it does not match startAt, so
            // with a null startAt the list holds only the root.
            if ((currentTag!=null && currentTag.equals(startAt)) || !firstNodeCreated) {              
              firstNodeCreated = true;
              returnList.add(node);                  
            }        
            break;
          case KXmlParser.END_TAG:            
            try {
              topNode = (FinExmXMLNode)stack.peek();
              // A node is popped only when the end tag names the element on top. A leaf whose text
              // made it an attribute was already popped, so its end tag matches the parent's name
              // and is skipped.
              if (!stack.empty() && topNode.getName().equals(parser.getName() != null && parser.getName().length() > 3 && parser.getName().charAt(3) == ':'?parser.getName().substring(4):parser.getName())) {
                tempNode = (FinExmXMLNode)stack.pop();
                if (supressEmpty) {
                  // With supressEmpty, an element that has neither child nodes nor elements is
                  // removed from its parent when it closes.
                  if (tempNode.getChildNodes().size() == 0 && tempNode.getElements().size() == 0) 
                    tempNode.getParentNode().removeChild(tempNode);
                }        
              }              
            }
            catch (java.util.EmptyStackException emptyStackException) {
              ExpenseMobileUtils.addToLog(FinExmXMLUtils.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Encountered Empty Stack Exception"); 
            }              
            break;
          case KXmlParser.TEXT:
            currentText= parser.getText();
            try {
              // Whitespace-only text is ignored, because trim() reduces it to the empty string.
              if (!currentText.trim().equals("\n")&&!currentText.trim().equals("")&&!currentText.trim().equals(" ") && !stack.empty()) {            
                // Text folds the element into its parent: for <a><b>x</b></a>, node b is popped
                // and removed, and node a gets attribute b="x". If the element is alone on the
                // stack, the pop succeeds but the peek throws, so the element leaves the stack and
                // the text is only logged.
                tempNode = (FinExmXMLNode)stack.pop();
                topNode = (FinExmXMLNode)stack.peek();
                topNode.addAttribute(tempNode.getName(), parser.getText());              
                topNode.removeChild(tempNode);            
              }              
            }
            catch(java.util.EmptyStackException emptyStackException) {
              ExpenseMobileUtils.addToLog(FinExmXMLUtils.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Current Text: " + currentText);
              ExpenseMobileUtils.addToLog(FinExmXMLUtils.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Encountered Empty Stack Exception");
            }
          }
          // Leaves the loop before next() runs, so the parser is not advanced past the end of the
          // document.
          if (endDoc)
            break;         
        parser.next();          
      } while(true);
    }
    catch (Exception exception) {
      ExpenseMobileUtils.addExceptionToLog(this, 3, exception);      
    }
    return returnList;
  }
  
  public ArrayList parseXML(String xml, String startAt, boolean supressEmpty) throws java.lang.Exception {
    try {
      KXmlParser parser = new KXmlParser();      
      StringReader sr = new StringReader(xml);      
      parser.setInput(sr);          
      return parseXML(parser, startAt, supressEmpty);
    }
    catch (java.lang.Exception e) {
      throw e;      
    }
  }
  
  /**
   * Replaces the percent character with a placeholder token
   * so that the HTTP interpretation does not alter it.
   * @param input - String
   * @return String
   */
  public static String encodeToHTTPCompliantString(String input)
  {
    // Every '%' is replaced with the token, so "50%" becomes "50EXM_PERCENT_SYMBOL"; other
    // characters pass through unchanged.
    if(input==null)
      return null;
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<input.length(); i++)
    {
      char ch = input.charAt(i);
      switch(ch)
      {
        case '%':
          sb.append("EXM_PERCENT_SYMBOL");
          break;
        default:
          sb.append(ch);
      }
    }

    return sb.toString();
  }

  /**
   * Converts the special characters to XML compliant text
   * @param input
   * @return
   */
  public static String encodeToXMLCompliantString(String input) {

    if(input==null) {
      return null;
    }

    String decodedString = null;

    //Decode already encoded input first so it is not encoded twice
    if (input.toLowerCase().contains("&amp;") || input.toLowerCase().contains("&apos;") || 
    input.toLowerCase().contains("&lt;") || input.toLowerCase().contains("&gt;") || 
    input.toLowerCase().contains("&quot;")) {
        // Any entity present causes the whole string to be decoded before encoding. For example,
        // "a & b &amp; c" becomes "a &amp; b &amp; c".
        decodedString = decodeFromXMLCompliantString(input);            
    }  
    
    if (decodedString!=null) {
        input = decodedString;
    }

    StringBuffer sb = new StringBuffer();

    // Backslashes are doubled as well as the five XML characters being escaped, so "a<b\c" becomes
    // "a&lt;b\\c".
    for(int i=0; i<input.length(); i++) {

      char ch = input.charAt(i);

      switch(ch) {
        case '&':
          sb.append("&amp;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&apos;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '\\':
          sb.append("\\\\");
          break;
        default:
          sb.append(ch);
      }
    }

    return sb.toString();
  }

  /**
   * Converts the XML compliant text back to its original form
   * @param encodedString
   * @return
   */
  public static String decodeFromXMLCompliantString(String encodedString) {

    // A null input yields null.
    if(encodedString==null)
      return null;

    // &quot; and &apos; are replaced before &amp;, so "&amp;quot;" yields "&quot;" rather than a
    // quote. The patterns contain no regex metacharacters, so replaceAll matches them literally.
    encodedString = encodedString.replaceAll("&quot;","\"");
    encodedString = encodedString.replaceAll("&apos;","'");
    encodedString = encodedString.replaceAll("&amp;","&");
    // Because &amp; is decoded before &lt; and &gt;, "&amp;lt;" is decoded twice and ends up as
    // "<".
    encodedString = encodedString.replaceAll("&lt;","<");
    String decodedString = encodedString.replaceAll("&gt;",">");

    return decodedString;
  }

  /**
   * Escape character that may cause the strings to not be used in DB queries
   * @param input String
   * @return String
   */
  public static String escapeApostrophe(String input) {

    if(input==null)
      return null;
    
    // Input without an apostrophe is returned as the same instance.
    if(input.indexOf("'")==-1)
      return input;

    StringBuffer sb = new StringBuffer();

    // Each single quote is doubled as in SQL string literals, so "O'Neil" becomes "O''Neil".
    for(int i=0; i<input.length(); i++)
    {
      char ch = input.charAt(i);
      switch(ch)
      {
        case '\'':
          sb.append("''");
          break;
        default:
          sb.append(ch);
      }
    }

    return sb.toString();
  }
  
  
  /**
   * Performs session timeout check and updates the last timeout check in application scope
   * @param lastTimeoutCheck
   * @param sessionTimeoutValue
   * @return
   */
  public static String performTimeoutCheck(long lastTimeoutCheck, long sessionTimeoutValue) {        
      
        ExpenseMobileUtils.addToLog(FinExmXMLUtils.class, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "FinExmXMLUtils performTimeoutCheck Start: " + new Timestamp(new Date().getTime()));  
        ExpenseMobileUtils.addToLog(FinExmXMLUtils.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "FinExmXMLUtils performTimeoutCheck Last Timeout Check: " + lastTimeoutCheck);                          
        ExpenseMobileUtils.addToLog(FinExmXMLUtils.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "FinExmXMLUtils performTimeoutCheck Session Timeout Value: " + sessionTimeoutValue);                                                                    
        
        String returnValue="SUCCESS";
        long currentTimestampValue = new Date().getTime();         
        
        ExpenseMobileUtils.addToLog(FinExmXMLUtils.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "FinExmXMLUtils performTimeoutCheck Current Timestamp Value: " + currentTimestampValue);                          
        
        //Check if session exceeded timeout
        if ((currentTimestampValue - lastTimeoutCheck) > (sessionTimeoutValue*60*1000)) {
          returnValue = "FAILURE";          
        } else {
          returnValue ="SUCCESS";
          // Only a successful check records the current time, so each success restarts the window
          // while a failure leaves the old time in place.
          AdfmfJavaUtilities.setELValue("#{applicationScope.lastTimeoutCheck}", currentTimestampValue);
        }
        
        ExpenseMobileUtils.addToLog(FinExmXMLUtils.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "FinExmXMLUtils performTimeoutCheck Return value: " + returnValue);                                  
        
        return returnValue;
    }
  
}
