// Stand-in for the container's bean property listener.
package oracle.adfmf.java.beans;

public interface PropertyChangeListener extends java.beans.PropertyChangeListener {
}
