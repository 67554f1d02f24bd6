// Stand-in for the container's UI action event.
package oracle.adfmf.amx.event;

public class ActionEvent {
}
