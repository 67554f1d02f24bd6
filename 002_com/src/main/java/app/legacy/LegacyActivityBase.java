/*
 * Empty subclass of BaseActivity; it adds no members of its own.
 */
package app.legacy;

import activities.BaseActivity;

public class LegacyActivityBase extends BaseActivity {
}
