/*
 * Holds one node of a named tree with string-valued attributes; addChild links both directions, so
 * getParent lets code climb back from any child added through it.
 */
package app.expense.db;

import java.util.ArrayList;
import java.util.HashMap;

public class DataNode {

    ArrayList children = new ArrayList();
    HashMap attributes = new HashMap();
    DataNode parent = null;

    String name = null;

    public void setAttribute(String attrName, String attrValue) {
        attributes.put(attrName, attrValue);
    }

    /**
     * The parent link is set first, so the child is fully linked before it appears in the list.
     */
    public void addChild(DataNode node) {
        node.setParent(this);
        children.add(node);
    }

    /**
     * Returns the live list, so adding or removing entries through it changes this node's children
     * directly.
     */
    public ArrayList getChildren() {
        return children;
    }

    public String getAttribute(String attrName) {
        return (String)attributes.get(attrName);
    }

    public String getEscapedAttribute(String attrName, boolean escapeSingleQuotes) {
        String attrValue = (String)attributes.get(attrName);
        if(escapeSingleQuotes) {
            return ExpenseUtils.escapeSingleQuotes(attrValue);
        }else {
            return attrValue;
        }
    }

    public ArrayList getAttributeNames() {
        return new ArrayList(attributes.keySet());
    }

    public String getName() {
        return name;
    }

    public DataNode getParent() {
        return parent;
    }

    /**
     * Only the list entry is dropped; the removed node's parent field still refers to this node.
     */
    public void removeChild(DataNode node) {
        children.remove(node);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(DataNode parent) {
        this.parent = parent;

    }

}
