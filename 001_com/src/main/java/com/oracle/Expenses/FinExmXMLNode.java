/*
 * Tree node with a name, string-valued elements kept by name, and child nodes that link back to
 * their parent. getElementValue can return a value with single quotes doubled through
 * ExpenseMobileUtils.sqlEscape, ready for a SQL literal.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;

public class FinExmXMLNode {
    ArrayList childNodes = new ArrayList();
    /**
     * Maps element name to value; adding a name again replaces its earlier value.
     */
    HashMap attributes = new HashMap();
    FinExmXMLNode parentNode     = null;
    String name = null;
    
    public FinExmXMLNode() {
    }
    
    public ArrayList getChildNodes()  {
        return childNodes;
    }

    public void addAttribute(String attrName, String attrValue) {
        attributes.put(attrName, attrValue);
    }
    
    /**
     * Sets the child's parent link before listing it. Adding the same node twice lists it twice.
     */
    public void addChild(FinExmXMLNode node) {
        node.setParentNode(this);
        childNodes.add(node);
    }
    
    /**
     * The removed node's parent link still points to this node.
     */
    public void removeChild(FinExmXMLNode node) {
        childNodes.remove(node);
    }    

    public void setParentNode(FinExmXMLNode parentNode) {
        this.parentNode = parentNode;
    }

    public FinExmXMLNode getParentNode() {
        return parentNode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
    @return the element names for this node.
    */
    public ArrayList getElements() {
        // Returns a new list of the element names in HashMap order, which is unspecified.
        return new ArrayList(attributes.keySet());
    }
    
    public String getElementValue(String element) {
        return (String)attributes.get(element);
    }

    public String getElementValue(String element, boolean sqlEscape) {
        String returnValue = (String)attributes.get(element);
        if (sqlEscape) {
            returnValue = ExpenseMobileUtils.sqlEscape(returnValue);
        }
        return returnValue;
    }
    
}
