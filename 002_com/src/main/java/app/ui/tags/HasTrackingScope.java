/*
 * Extends o_2 and adds getScope, which returns a DbUtil.
 */
package app.ui.tags;

import androidx.lifecycle.o_2;

public interface HasTrackingScope extends o_2 {
    DbUtil getScope();
}
